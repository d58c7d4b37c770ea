// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * The render target of the given size. Clearing and showing it do nothing.
 */
public class FrameBuffer {

    private final int width;
    private final int height;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Would draw part of src scaled onto the buffer; draws nothing. */
    public void blit(Texture src, int srcX, int srcY, int destX, int destY, int srcWidth, int srcHeight,
            int destWidth, int destHeight, int transValue, boolean additive) {
    }

    public void clear() {
    }

    public void display() {
    }

    public void freeMemory() {
    }

    /**
     * dispose releases nothing in this stub; in jPCT-AE it frees the resources the frame buffer
     * holds.
     */
    public void dispose() {
    }
}

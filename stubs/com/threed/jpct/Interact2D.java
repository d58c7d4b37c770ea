// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * Between screen pixels and the world, for the camera's FOV (the view's width at distance 1,
 * with square pixels).
 */
public class Interact2D {

    /**
     * The world-space direction from the camera through pixel (x, y), whose camera-space z is 1;
     * written into toFill and returned.
     */
    public static SimpleVector reproject2D3DWS(Camera camera, FrameBuffer buffer, int x, int y, SimpleVector toFill) {
        float scale = camera.getFOV() / buffer.getWidth();
        float cx = (x - buffer.getWidth() * 0.5f) * scale;
        float cy = (y - buffer.getHeight() * 0.5f) * scale;
        toFill.set(camera.toWorld(cx, cy, 1));
        return toFill;
    }
}

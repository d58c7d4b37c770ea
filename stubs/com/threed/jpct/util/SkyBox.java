// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * A cube of six textures (by name) around the camera. Rendering draws nothing.
 */
public class SkyBox {

    private final String[] textures;
    private final float size;

    /** Textures for the left, front, right, back, up and down sides. */
    public SkyBox(String left, String front, String right, String back, String up, String down, float size) {
        textures = new String[] {left, front, right, back, up, down};
        this.size = size;
    }

    public void render(World world, FrameBuffer buffer) {
    }
}

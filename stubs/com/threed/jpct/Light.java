// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * A point light that adds itself to its world.
 */
public class Light {

    private final SimpleVector position = new SimpleVector();
    private final int[] intensity = new int[3];

    public Light(World world) {
        world.lights.add(this);
    }

    public void setPosition(SimpleVector pos) {
        position.set(pos);
    }

    public void setIntensity(int r, int g, int b) {
        intensity[0] = r;
        intensity[1] = g;
        intensity[2] = b;
    }
}

// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * Global engine settings. The stand-in draws nothing, so they are only kept.
 */
public class Config {

    public static boolean useVBO = true;

    public static float glTransparencyMul = 0.06f;
}

/*
 * Declares one hook that takes the GL interface and returns the one to use in its place.
 */
package com.game.minecraft.path.two;

import javax.microedition.khronos.opengles.GL;

/**
 * Optional wrapper round the GL interface of each new window surface, e.g. to log or check calls.
 * EglHelper uses the GL as it is when none is given.
 */
interface GlWrapper {
    GL wrap(GL gl);
}

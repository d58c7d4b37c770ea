/*
 * ComponentSizeChooser is one implementation, and it can return null when no config fits.
 */
package com.game.minecraft.path.two;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config that EglHelper makes its context and window surfaces with.
 */
interface ConfigChooser {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}

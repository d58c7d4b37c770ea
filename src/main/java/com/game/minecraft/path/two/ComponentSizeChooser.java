/*
 * Gives ConfigSpecChooser an EGL attribute list built from the six sizes, then filters the
 * candidates that EGL returns in selectConfig. EGL treats the listed sizes as minimums, so the
 * exact colour and alpha match is made here.
 */
package com.game.minecraft.path.two;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks EGL for OpenGL ES 2.0 configs of at least the given sizes, then takes the first whose
 * depth and stencil reach the request and whose colour and alpha sizes match it exactly, e.g.
 * RGB565 with a 16-bit depth buffer for (5, 6, 5, 0, 16, 0).
 */
class ComponentSizeChooser extends ConfigSpecChooser {
	private final int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize;

	ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		// 4 is EGL_OPENGL_ES2_BIT, which EGL10 does not name.
		super(new int[] {EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize,
				EGL10.EGL_BLUE_SIZE, blueSize, EGL10.EGL_ALPHA_SIZE, alphaSize,
				EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE, stencilSize,
				EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE});
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
	}

	@Override
	EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		// Candidates are tried in EGL's order, and the first acceptable one wins; null is returned
		// when none match.
		for (EGLConfig config : configs) {
			if (attribute(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depthSize
					&& attribute(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencilSize
					&& attribute(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
					&& attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
					&& attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
					&& attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize) {
				return config;
			}
		}
		return null;
	}

	/**
	 * 0 when EGL cannot tell the attribute.
	 */
	private int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		// A failed query yields 0, which fails any exact colour match above 0 and any depth or
		// stencil request above 0.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}

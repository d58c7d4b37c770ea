/*
 * Passes straight through to EGL, using the holder as the native window and giving no attribute
 * list. EglHelper checks the result for null or EGL_NO_SURFACE, and unbinds the surface before
 * calling destroySurface.
 */
package com.game.minecraft.path.two;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes and frees the window surface that EglHelper draws into, on the wallpaper's SurfaceHolder.
 */
class EglWindowSurfaceFactory {
    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, SurfaceHolder holder) {
        return egl.eglCreateWindowSurface(display, config, holder, null);
    }

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}

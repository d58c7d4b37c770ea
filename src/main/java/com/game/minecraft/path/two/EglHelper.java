/*
 * Sets EGL up in the order start, createSurface, then repeated swap, and tears it down with
 * destroySurface and finish. Display, config and context outlive the surface, so a new
 * SurfaceHolder needs only createSurface again. Each piece is made lazily behind a null check, so
 * a repeated call reuses what exists. Failing to make a context or a surface, or to make them
 * current, throws RuntimeException.
 */
package com.game.minecraft.path.two;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * EGL display, context and window surface of one render thread. Nothing touches EGL before
 * start, so the helper can be made on a thread that never gets a surface.
 */
class EglHelper {
    private final ConfigChooser configChooser;
    private final EglContextFactory contextFactory;
    private final EglWindowSurfaceFactory windowSurfaceFactory;
    private final GlWrapper glWrapper;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    /**
     * Package-visible; chosen once and reused for the context and every later surface.
     */
    EGLConfig eglConfig;

    EglHelper(ConfigChooser configChooser, EglContextFactory contextFactory,
            EglWindowSurfaceFactory windowSurfaceFactory, GlWrapper glWrapper) {
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    /**
     * Initialises the display and makes the context; a later call after destroySurface keeps
     * both and only forgets the surface.
     */
    public void start() {
        if (egl == null) {
            egl = (EGL10) EGLContext.getEGL();
        }
        if (eglDisplay == null) {
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The version array is required, but its output is not read.
            egl.eglInitialize(eglDisplay, new int[2]);
        }
        if (eglConfig == null) {
            eglConfig = configChooser.chooseConfig(egl, eglDisplay);
        }
        if (eglContext == null) {
            eglContext = contextFactory.createContext(egl, eglDisplay, eglConfig);
            if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
                // Cleared so that a later start tries again instead of keeping an invalid context.
                eglContext = null;
                throw new RuntimeException("createContext failed");
            }
        }
        eglSurface = null;
    }

    /**
     * Replaces any current window surface with one on holder and makes it current.
     */
    public GL createSurface(SurfaceHolder holder) {
        // Freeing the old surface first also unbinds it, so a holder change never leaves two
        // surfaces.
        destroySurface();
        eglSurface = windowSurfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, holder);
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("createWindowSurface failed");
        }
        // Binding the same surface for drawing and reading makes it the target of all GL calls on
        // this thread.
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        GL gl = eglContext.getGL();
        // With no wrapper, the context's own GL is returned.
        if (glWrapper != null) {
            gl = glWrapper.wrap(gl);
        }
        return gl;
    }

    public void swap() {
        // Must follow createSurface, and shows the frame drawn since the last swap.
        egl.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void destroySurface() {
        if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
            // Unbinds first so that the surface is not current when it is freed.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            windowSurfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
        }
        // Also reset when nothing was bound, so a second call does nothing.
        eglSurface = null;
    }

    /**
     * Frees the context and the display. Runs on every exit of the render thread, also when start
     * never ran.
     */
    public void finish() {
        if (eglContext != null) {
            // The context is freed before terminate, while the display is still live.
            contextFactory.destroyContext(egl, eglDisplay, eglContext);
            eglContext = null;
        }
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }
}

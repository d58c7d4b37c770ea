/*
 * createContext asks for a client version 2 context that shares with no other context.
 * destroyContext frees one made here. EglHelper checks the result for null or EGL_NO_CONTEXT.
 */
package com.game.minecraft.path.two;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes and frees the contexts EglHelper draws with. They are OpenGL ES 2.0 contexts, since the
 * renderers draw with GLSL shaders.
 */
class EglContextFactory {
    /** EGL_CONTEXT_CLIENT_VERSION, which EGL10 does not name. */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Attribute and value come in pairs, and EGL_NONE ends the list.
        int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
    }

    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}

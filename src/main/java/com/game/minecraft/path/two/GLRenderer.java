package com.game.minecraft.path.two;

import android.opengl.GLSurfaceView;

/**
 * What a GLRenderThread draws with: the same three callbacks as a GLSurfaceView renderer, all
 * called on the render thread.
 */
public interface GLRenderer extends GLSurfaceView.Renderer {
}

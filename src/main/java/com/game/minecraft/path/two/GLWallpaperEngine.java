/*
 * Order matters: call setEGLConfigChooser, then setRenderer, before any other call, since every
 * forwarder uses the thread that setRenderer makes. Visibility maps to the thread's pause and
 * resume. The two blocking calls keep the engine from returning while the thread still uses the
 * surface or is running.
 */
package com.game.minecraft.path.two;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper engine that draws through a GLRenderThread. setRenderer starts the thread; the
 * engine's surface and visibility callbacks are handed on to it, and onDestroy stops it.
 */
public class GLWallpaperEngine extends WallpaperService.Engine {
	private GLRenderThread glThread;
	private ConfigChooser configChooser;

	public GLWallpaperEngine(WallpaperService service) {
		// The qualified super call is needed because Engine is an inner class of WallpaperService.
		service.super();
	}

	/**
	 * Must come before setRenderer, which hands the chooser to the thread.
	 */
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		configChooser = new ComponentSizeChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
	}

	public void setRenderer(GLRenderer renderer) {
		glThread = new GLRenderThread(renderer, configChooser, new EglContextFactory(),
				new EglWindowSurfaceFactory(), null);
		glThread.start();
	}

	/**
	 * 1 draws continuously, 0 only on request.
	 */
	public void setRenderMode(int renderMode) {
		glThread.setRenderMode(renderMode);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			glThread.onResume();
		} else {
			glThread.onPause();
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		glThread.setSurface(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		glThread.onWindowResize(width, height);
	}

	/**
	 * Returns only once the thread has let go of the surface, as the system expects.
	 */
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		glThread.surfaceDestroyedAndWait();
	}

	@Override
	public void onDestroy() {
		// The superclass runs first, then the engine waits for the thread to end.
		super.onDestroy();
		glThread.requestExitAndWait();
	}
}

/*
 * Runnable that calls the editor's refresh on whatever thread runs it.
 */
package com.game.minecraft.path.two;

class EditorRefreshTask implements Runnable {
	final SaveCreeperWallpaperEditor editor;

	EditorRefreshTask(SaveCreeperWallpaperEditor owner) {
		editor = owner;
	}

	@Override
	public void run() {
		editor.refresh();
	}
}

/*
 * Wallpaper service that gives each requested engine a new GLWallpaperEngine built on itself.
 */
package com.game.minecraft.path.two;

import android.service.wallpaper.WallpaperService;

public class GLWallpaperService extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new GLWallpaperEngine(this);
	}
}

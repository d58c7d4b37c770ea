/*
 * Gives the wallpaper service a new WallpaperRenderer for each engine the system asks for.
 */
package com.game.minecraft.path.two;

/**
 * The live wallpaper: each engine is a WallpaperRenderer turning the planet of the saved
 * wallpaper map, or of the title map when none is saved.
 */
public class SaveCreeperWallpaper extends GLWallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new WallpaperRenderer(this);
	}
}

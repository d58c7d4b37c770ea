package com.game.minecraft.path.two;

import android.util.Log;

/**
 * Logs a warning, then rebuilds the renderer through reinit after wallpaper preferences change.
 * The log text tells this reinit apart from the others.
 */
class WallpaperPrefsReinitTask implements Runnable {
    /** Renderer that gets reinitialized. */
    final WallpaperRenderer renderer;

    /** Create the Runnable that restarts wallpaper graphics initialization.
     * @param r owning renderer instance
     */
    WallpaperPrefsReinitTask(WallpaperRenderer r) {
        renderer = r;
    }

    /** Execute the runnable action for this queued task. */
    @Override
    public void run() {
        Log.w("CraftPath", "Wallpaper shared prefs chenged - reinit thread start");
        renderer.reinit();
    }
}

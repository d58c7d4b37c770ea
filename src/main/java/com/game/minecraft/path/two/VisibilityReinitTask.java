package com.game.minecraft.path.two;

import android.util.Log;

/**
 * Logs a warning, then rebuilds the renderer through reinit when visibility changes, as its log
 * text states.
 */
class VisibilityReinitTask implements Runnable {
    /** Renderer that gets reinitialized. */
    final WallpaperRenderer renderer;

    /** Create the Runnable that restarts wallpaper graphics initialization.
     * @param r owning renderer instance
     */
    VisibilityReinitTask(WallpaperRenderer r) {
        renderer = r;
    }

    /** Execute the runnable action for this queued task. */
    @Override
    public void run() {
        Log.w("CraftPath", "visibilty changed - reinit thread start");
        renderer.reinit();
    }
}

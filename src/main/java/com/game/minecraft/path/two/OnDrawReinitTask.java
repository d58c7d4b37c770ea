package com.game.minecraft.path.two;

import android.util.Log;

/**
 * Logs a warning, then rebuilds the renderer through reinit after a drawing failure, as its log
 * text states.
 */
class OnDrawReinitTask implements Runnable {
    /** Renderer that gets reinitialized. */
    final WallpaperRenderer renderer;

    /** Create the Runnable that restarts wallpaper graphics initialization.
     * @param r owning renderer instance
     */
    OnDrawReinitTask(WallpaperRenderer r) {
        renderer = r;
    }

    /** Execute the runnable action for this queued task. */
    @Override
    public void run() {
        Log.w("CraftPath", "onDraw exception reinit thread started");
        renderer.reinit();
    }
}

/*
 * Runnable whose run only writes a warning-level "World ready" line under the "craft" log tag; run
 * itself does not use the stored activity.
 */
package com.game.minecraft.path.two;

import android.util.Log;

/**
 * Posted to the UI thread once initWorld has built the scene; it only reports that in the log,
 * next to onCreate's "Activity created".
 */
class WorldReadyTask implements Runnable {
    final MainActivity activity;

    WorldReadyTask(MainActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        Log.w("craft", "World ready");
    }
}

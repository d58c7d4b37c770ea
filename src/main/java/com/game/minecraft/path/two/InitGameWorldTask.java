/*
 * SaveCreeperGameActivity starts this Runnable on a new Thread from onSurfaceChanged and from
 * reloadLevel, so initWorld runs off the UI and GL threads.
 */
package com.game.minecraft.path.two;

class InitGameWorldTask implements Runnable {
    final SaveCreeperGameActivity activity;

    InitGameWorldTask(SaveCreeperGameActivity act) {
        activity = act;
    }

    /**
     * Runs the world setup on whatever thread executes this runnable.
     */
    @Override
    public void run() {
        activity.initWorld();
    }
}

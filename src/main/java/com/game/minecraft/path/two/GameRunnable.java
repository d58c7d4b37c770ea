package com.game.minecraft.path.two;

class GameRunnable implements Runnable {
    final SaveCreeperGameActivity activity;

    GameRunnable(SaveCreeperGameActivity act) {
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

/*
 * Wraps resetScene as a Runnable, so it runs on whatever thread the task is posted to.
 */
package com.game.minecraft.path.two;

/**
 * Calls resetScene on the activity when run.
 */
class BuildMenuSceneTask implements Runnable {
    BuildMenuSceneTask(SaveCreeperMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetScene();
    }

    final SaveCreeperMenuActivity activity;
}

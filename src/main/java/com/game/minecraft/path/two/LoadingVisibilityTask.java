/*
 * Wraps one call to SaveCreeperMenuActivity.applyLoadingVisibility as a Runnable. The call can
 * then be queued and run later on whichever thread runs it, with both fields fixed at
 * construction.
 */
package com.game.minecraft.path.two;

class LoadingVisibilityTask implements Runnable {
    LoadingVisibilityTask(SaveCreeperMenuActivity activity, boolean visible)
    {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // Passes the flag fixed at construction to applyLoadingVisibility.
        activity.applyLoadingVisibility(visible);
    }

    final SaveCreeperMenuActivity activity;
    final boolean visible;
}

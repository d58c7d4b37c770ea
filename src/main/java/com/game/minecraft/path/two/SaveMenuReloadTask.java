package com.game.minecraft.path.two;

class SaveMenuReloadTask implements Runnable {
    SaveMenuReloadTask(SaveCreeperMenuActivity activity, boolean reload)
    {
        this.activity = activity;
        enabled = reload;
    }

    @Override
    public void run() {
        // Passes the flag fixed at construction to applyLoadingVisibility.
        activity.applyLoadingVisibility(enabled);
    }

    final SaveCreeperMenuActivity activity;
    final boolean enabled;
}

package com.game.minecraft.path.two;

class SaveCreeperStartTask implements Runnable {
    /** Activity that owns the game state. */
    final SaveCreeperGameActivity activity;

    /** Create the task that opens the selected level.
     * @param activity activity reference
     */
    SaveCreeperStartTask(SaveCreeperGameActivity activity) {
        this.activity = activity;
    }

    /** Execute the runnable action for this queued task. */
    @Override
    public void run() {
        // levelIndex must be a valid index into LevelCatalog.levels. gameState becomes 1 only
        // after loading.
        activity.loadLevel(null, LevelCatalog.levels[activity.levelIndex]);
        activity.gameState = SaveCreeperGameActivity.STATE_READY;
    }
}

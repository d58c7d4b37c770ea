package com.game.minecraft.path.two;

/**
 * Runs a tap move wherever this Runnable is posted. The coordinates are fixed when the task is
 * created.
 */
class CreeperPositionTask implements Runnable {
    /** Activity that owns the game state. */
    final SaveCreeperGameActivity activity;
    /** First coordinate passed to the activity. */
    final int tapX;
    /** Second coordinate passed to the activity. */
    final int tapY;

    /** Create a task that passes the stored coordinates to the activity.
     * @param a activity reference
     * @param x first coordinate
     * @param y second coordinate
     */
    CreeperPositionTask(SaveCreeperGameActivity a, int x, int y) {
        activity = a;
        tapX = x;
        tapY = y;
    }

    /** Execute the runnable action for this queued task. */
    @Override
    public void run() {
        activity.moveToTap(tapX, tapY);
    }
}

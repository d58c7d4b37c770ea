/*
 * Wraps a MainActivity so that its initWorld can be handed as a Runnable to a thread or a queue.
 */
package com.game.minecraft.path.two;

/**
 * Builds the editor's world on whatever thread runs it.
 */
class InitWorldTask implements Runnable {
    final MainActivity activity;

    InitWorldTask(MainActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.initWorld();
    }
}

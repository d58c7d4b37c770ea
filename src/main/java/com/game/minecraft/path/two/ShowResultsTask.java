/*
 * Keeps one activity reference, so each run calls showResults again and posting the task twice
 * shows the results twice.
 */
package com.game.minecraft.path.two;

/**
 * Lets activity.showResults be posted as a Runnable.
 */
class ShowResultsTask implements Runnable {
	final SaveCreeperGameActivity activity;

	ShowResultsTask(SaveCreeperGameActivity owner) {
		activity = owner;
	}

	@Override
	public void run() {
		activity.showResults();
	}
}

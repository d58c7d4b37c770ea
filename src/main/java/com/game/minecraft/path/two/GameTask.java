package com.game.minecraft.path.two;

/**
 * Lets activity.showResults be posted as a Runnable.
 */
class GameTask implements Runnable {
	final SaveCreeperGameActivity activity;

	GameTask(SaveCreeperGameActivity owner) {
		activity = owner;
	}

	@Override
	public void run() {
		activity.showResults();
	}
}

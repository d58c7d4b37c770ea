/*
 * Always logs the failure first, and reaches the level through its owner's activity field.
 */
package com.game.minecraft.path.two;

import android.util.Log;

/**
 * Runs on the handler's thread when Chartboost has no ad. A level that waits for its ad (gameState
 * 6) goes on without it.
 */
class AdErrorTask implements Runnable {

	final GameChartboostDelegate listener;

	AdErrorTask(GameChartboostDelegate owner) {
		listener = owner;
	}

	@Override
	public void run() {
		Log.e("CraftPath2", "Failed to load chartboost");
		// In any other state the ad was not being waited on, so nothing in play changes.
		if (listener.activity.gameState != 6)
			return;
		listener.activity.reloadLevel();
	}
}

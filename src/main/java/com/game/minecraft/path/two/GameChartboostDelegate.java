/*
 * Passes three superclass callbacks on to SaveCreeperGameActivity. One posts an AdErrorTask to the
 * activity's handler, so that task runs on the handler's thread. One only logs. The third reloads
 * the level, but only while the game waits in state 6.
 */
package com.game.minecraft.path.two;

import android.util.Log;

import com.chartboost.sdk.f;
import com.chartboost.sdk.h.c;

/**
 * Every override calls the superclass before its own handling.
 */
class GameChartboostDelegate extends f {

	final SaveCreeperGameActivity activity;

	GameChartboostDelegate(SaveCreeperGameActivity owner) {
		super();
		activity = owner;
	}

	@Override
	public void a(String location, c what) {
		super.a(location, what);
		activity.handler.post(new AdErrorTask(this));
	}

	@Override
	public void i(String location) {
		super.i(location);
		Log.e("CraftPath2", "CB intertistial shown");
	}

	@Override
	public void l(String location) {
		super.l(location);
		// Only acts when gameState is 6; otherwise the callback is ignored.
		if (activity.gameState != 6)
			return;
		activity.reloadLevel();
	}

}

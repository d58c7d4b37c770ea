/*
 * Runnable built from a LevelCatalog row index and four generator settings. When it runs, it asks
 * the listener's activity to generate a map of that row's size, on whichever thread or queue runs
 * it.
 */
package com.game.minecraft.path.two;

class NewMapTask implements Runnable {
	final NewMapListener listener;
	/**
	 * Must be 0, 1 or 2, the rows of LevelCatalog.levels; any other value makes run throw
	 * ArrayIndexOutOfBoundsException.
	 */
	final int mapIndex;
	final int iterations, waterLevel, heightDifference, heightMargin;

	NewMapTask(NewMapListener owner, int index, int iterations, int waterLevel,
			int heightDifference, int heightMargin) {
		listener = owner;
		mapIndex = index;
		this.iterations = iterations;

		this.waterLevel = waterLevel;
		this.heightDifference = heightDifference;
		this.heightMargin = heightMargin;
	}

	@Override
	public void run() {
		// Generates a map of size row mapIndex from LevelCatalog, passing its three dimensions plus
		// the dialog's iterations, water level, height difference and margin.
		listener.activity.loadGenerated(LevelCatalog.levels[mapIndex][0], LevelCatalog.levels[mapIndex][1],
				LevelCatalog.levels[mapIndex][2], iterations, waterLevel, heightDifference, heightMargin);
	}
}

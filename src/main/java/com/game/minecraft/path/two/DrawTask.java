package com.game.minecraft.path.two;

class DrawTask implements Runnable {
	final NewMapListener listener;
	final int mapIndex;
	final int sx, sy, dx, dy;

	DrawTask(NewMapListener owner, int index, int startX, int startY,
			int destX, int destY) {
		listener = owner;
		mapIndex = index;
		sx = startX;

		sy = startY;
		dx = destX;
		dy = destY;
	}

	@Override
	public void run() {
		// Generates a map of size row mapIndex from LevelCatalog, passing its three dimensions plus
		// the dialog's iterations, water level, height difference and margin.
		listener.activity.loadGenerated(LevelCatalog.levels[mapIndex][0], LevelCatalog.levels[mapIndex][1],
				LevelCatalog.levels[mapIndex][2], sx, sy, dx, dy);
	}
}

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
		// Loads level mapIndex from LevelCatalog, passing its first three entries plus the start
		// and destination coordinates.
		listener.activity.loadLevel(LevelCatalog.levels[mapIndex][0], LevelCatalog.levels[mapIndex][1],
				LevelCatalog.levels[mapIndex][2], sx, sy, dx, dy);
	}
}

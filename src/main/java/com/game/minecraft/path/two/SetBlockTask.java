/*
 * Holds a listener and a block type, and when run writes that block through the listener's editor
 * at the listener's x and y as they stand at run time.
 */
package com.game.minecraft.path.two;

class SetBlockTask implements Runnable {
	final WallpaperBoxListener listener;
	final int blockType;

	SetBlockTask(WallpaperBoxListener owner, int block) {
		listener = owner;
		blockType = block;
	}

	@Override
	public void run() {
		// Sets the block at the listener's screen point to blockType, cast to a byte.
		listener.editor.setBlock(listener.x, listener.y, (byte) blockType);
	}
}

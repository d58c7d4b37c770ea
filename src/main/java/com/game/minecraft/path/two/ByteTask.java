package com.game.minecraft.path.two;

class ByteTask implements Runnable {
	final WallpaperBoxListener listener;
	final int value;

	ByteTask(WallpaperBoxListener owner, int b) {
		listener = owner;
		value = b;
	}

	@Override
	public void run() {
		// Sets the block at the listener's first/second position to value, cast to a byte.
		listener.editor.setBlock(listener.firstIndex, listener.secondIndex, (byte) value);
	}
}

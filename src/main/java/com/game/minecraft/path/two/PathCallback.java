/*
 * Receives a chosen path: the browser's directory, then "/", then the entry's name.
 */
package com.game.minecraft.path.two;

public interface PathCallback
{
	public void onPathChosen(String path);
}

/*
 * Single-method callback through which code hands a new int index to a listener.
 */
package com.game.minecraft.path.two;

public interface IntCallback
{

	public abstract void onIndexChanged(int i);
}

/*
 * Told which row's image was clicked, after the quantity toast shows.
 */
package com.game.minecraft.path.two;

public interface ItemClickCallback
{
	public void onItemClicked(ImageItemAdapter adapter, int position);
}

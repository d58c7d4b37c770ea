package com.game.minecraft.path.two;

import android.graphics.Bitmap;

/**
 * Row data: the bitmap and id come from the constructor, and quantity starts at 0 until it is set
 * later.
 */
public class ImageItem
{
	public Bitmap image;
	public int quantity;
	public int itemId;
	
	public ImageItem(ImageItemAdapter adapter, int itemId, Bitmap bitmap, int quantity)
	{
		this.image = bitmap;
		this.itemId = itemId;
	}
}

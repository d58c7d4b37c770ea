/*
 * Pairs a bitmap with an index; the adapter argument is never stored.
 */
package com.game.minecraft.path.two;

import android.graphics.Bitmap;

public class BitmapHolder {

	public Bitmap bitmap;
	public int index;

	public BitmapHolder(ImageAdapter adapter, int index, Bitmap bmp) {
		bitmap = bmp;
		this.index = index;
	}

}

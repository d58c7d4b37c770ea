/*
 * Builds the seven sprites of an end-of-level overlay: a hidden full-screen backdrop, a heading,
 * two lines of caller-supplied text and a row of three buttons, laid out in four row slots centred
 * vertically on a w by h screen. The constructor does all loading and layout. attachTo and
 * detachFrom add or remove every sprite from an update list, hitTestButton maps a touch to one of
 * the three buttons, and dispose releases all seven.
 */
package com.game.minecraft.path.two;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import app.sprite.Sprite;
import app.sprite.TextRenderer;
import app.sprite.motion.TrackFactory;
import app.sprite.motion.UpdatableList;

import java.io.InputStream;

public class LevelCompleteScreen
{
	private Context context;
	/**
	 * Fixed slots: 0 backdrop, 1 heading, 2 and 3 the text lines, 4 repeat, 5 menu, 6 next;
	 * hitTestButton returns these indices.
	 */
	private Sprite buttons[];

	public LevelCompleteScreen(int w, int h, String treasuresText, String timeText, Typeface typeface, Context context)
	{
		this.context = context;
		buttons = new Sprite[7];
		Bitmap bitmap = TextRenderer.renderText(context.getString(R.string.level_cmpleted), 32, 0xffffffff, typeface);
		Sprite sprite = Sprite.create(bitmap, "level_completed", false);
		bitmap.recycle();
		float scale = (w - 20) / sprite.getWidth();
		sprite.setScale(scale, scale, 1.0F);
		// Layout unit: spy is one row height, sby a fifth of it used as the gap, and bby the block
		// of four rows and three gaps. For spy 50 and h 480: sby 10, bby 230, top py 125.
		float spy = sprite.getHeight();
		float sby = spy / 5F;
		float bby = (spy * 4F + sby * 3F);
		float py = (h - bby) / 2.0F;
		// Each sprite's track is built from its laid-out x and y; the tenth argument steps by 300
		// from sprite to sprite, 0 here up to 1500 for the last button.
		sprite.addAnimation(TrackFactory.createScaledTrack((float)(w - sprite.getScaledWidth()) / 2.0F, py, 1.0F, sprite, w, h, 6F * scale, scale, 500, 0, 3));
		sprite.setFrame(0, false);
		buttons[1] = sprite;
		Bitmap bitmap2 = loadBitmap("textures/gray_tx.png");
		Sprite sprite2 = Sprite.create(bitmap2, "gray_tx", false);
		sprite2.setSize(w, h);
		sprite2.setAlpha(127);
		sprite2.setPosition(0, 0);
		// The backdrop covers the whole screen and starts hidden.
		sprite2.setVisible(false);
		buttons[0] = sprite2;
		// The text lines use 70% of the heading's scale and sit in the second and third row slots.
		scale *= 0.7F;
		Bitmap bitmap3 = TextRenderer.renderText(treasuresText, 32, 0xffffffff, typeface);
		Sprite sprite3 = Sprite.create(bitmap3, "treasures_text", false);
		bitmap3.recycle();
		sprite3.setScale(scale, scale, 1.0F);
		float apx = (float)(w - sprite3.getScaledWidth()) / 2.0F;
		float anim_strip = 6F * scale;
		sprite3.addAnimation(TrackFactory.createScaledTrack(apx, py + spy + sby, 1.0F, sprite3, w, h, anim_strip, scale, 500, 300, 3));
		sprite3.setFrame(0, false);
		buttons[2] = sprite3;
		Bitmap bitmap4 = TextRenderer.renderText(timeText, 32, 0xffffffff, typeface);
		Sprite sprite4 = Sprite.create(bitmap4, "time_text", false);
		bitmap4.recycle();
		sprite4.setScale(scale, scale, 1.0F);
		apx = (float)(w - sprite4.getScaledWidth()) / 2.0F;
		sprite4.addAnimation(TrackFactory.createScaledTrack(apx, py + spy * 2F + sby * 2F, 1.0F, sprite4, w, h, anim_strip, scale, 500, 600, 3));
		sprite4.setFrame(0, false);
		buttons[3] = sprite4;
		Bitmap bitmap6 = loadBitmap("textures/btn_repeat.png");
		Sprite sprite6 = Sprite.create(bitmap6, "repeat_btn", false);
		bitmap6.recycle();
		// Each button is scaled so its height equals the row height spy.
		float bscale = spy / (float)sprite6.getBaseHeight();
		sprite6.setScale(bscale, bscale, 1.0F);
		// Left edge of a centred row of three button widths with a gap of sby between neighbours;
		// this assumes all three buttons share one scaled width.
		float bwx = ((float)w - (sprite6.getScaledWidth() * 3F + sby * 2.0F)) / 2.0F;
		// Fourth row slot: three rows and three gaps below the top py.
		float bby2 = py + spy * 3F + sby * 3F;
		sprite6.addAnimation(TrackFactory.createScaledTrack(bwx, bby2, 1.0F, sprite6, w, h, 6F * bscale, bscale, 500, 900, 3));
		sprite6.setFrame(0, false);
		buttons[4] = sprite6;
		Bitmap bitmap5 = loadBitmap("textures/btn_menu.png");
		Sprite sprite5 = Sprite.create(bitmap5, "menu_btn", false);
		bitmap5.recycle();
		float bscale2 = spy / (float)sprite5.getBaseHeight();
		sprite5.setScale(bscale2, bscale2, 1.0F);
		bwx = ((float)w - (float)sprite5.getScaledWidth()) / 2.0F;
		sprite5.addAnimation(TrackFactory.createScaledTrack(bwx, bby2, 1.0F, sprite5, w, h, 6F * bscale2, bscale2, 500, 1200, 3));
		sprite5.setFrame(0, false);
		buttons[5] = sprite5;
		Bitmap bitmap7 = loadBitmap("textures/btn_next.png");
		Sprite sprite7 = Sprite.create(bitmap7, "next_btn", false);
		bitmap7.recycle();
		float bscale3 = spy / (float)sprite7.getBaseHeight();
		sprite7.setScale(bscale3, bscale3, 1.0F);
		// The right button starts one gap past the middle button's right edge: w/2 + width/2 +
		// sby.
		bwx = ((float)w + (float)(sprite7.getScaledWidth() + sby * 2.0F)) / 2.0F;
		sprite7.addAnimation(TrackFactory.createScaledTrack(bwx, bby2, 1.0F, sprite7, w, h, 6F * bscale3, bscale3, 500, 1500, 3));
		sprite7.setFrame(0, false);
		buttons[6] = sprite7;
	}

	/**
	 * Returns null, after printing the stack trace, when the asset can't be opened or decoded; the
	 * stream is closed whenever it was opened.
	 */
	private Bitmap loadBitmap(String path)
	{
		Bitmap bitmap;
		bitmap = null;
		InputStream inputstream = null;
		try
		{
			inputstream = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(inputstream);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			if(inputstream != null)
				try
				{
					inputstream.close();
				}
				catch(Exception _ex) { }
		}
		return bitmap;
	}

	/**
	 * Only the three buttons are tested, in the order 4, 5, 6; a point on none of them gives -1.
	 */
	public int hitTestButton(int x, int y)
	{
		if(buttons[4].contains(x, y))
			return 4;
		if(buttons[5].contains(x, y))
			return 5;
		if(buttons[6].contains(x, y))
			return 6;
		else
			return -1;
	}

	/**
	 * Disposes every sprite, backdrop and text included; the array still holds the disposed
	 * objects afterwards.
	 */
	public void dispose()
	{
		Sprite asprite[] = buttons;
		int i = asprite.length;
		for(int j = 0; j < i; j++)
		{
			Sprite sprite = asprite[j];
			sprite.dispose();
		}

	}

	public void attachTo(UpdatableList updatablelist)
	{
		Sprite asprite[] = buttons;
		int i = asprite.length;
		for(int j = 0; j < i; j++)
		{
			Sprite sprite = asprite[j];
			updatablelist.add(sprite);
		}
	}

	public void detachFrom(UpdatableList updatablelist)
	{
		Sprite asprite[] = buttons;
		int i = asprite.length;
		for(int j = 0; j < i; j++)
		{
			Sprite sprite = asprite[j];
			updatablelist.remove(sprite);
		}
	}

	/**
	 * Returns the internal array itself, so changes by the caller reach this screen.
	 */
	public Sprite[] getButtons()
	{
		return buttons;
	}
}

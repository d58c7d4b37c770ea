/*
 * Draws a string into a new ARGB bitmap sized to its glyph bounds, first as an outline stroke and
 * then filled with the requested color, so the text keeps a visible edge over any background.
 */
package app.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextRenderer {

	public static Bitmap renderText(String text, int fontSize, int color, Typeface tf) {
		Bitmap img;
		Paint p = new Paint();
		p.setColor(color);
		p.setTypeface(tf);
		p.setTextSize(fontSize);
		int foreground = p.getColor();
		p.setStyle(Paint.Style.STROKE);
		// The outline width is a tenth of the font size with integer division: size 24 gives 2,
		// and any size under 10 gives 0, which is raised to 1.
		int strokeWidth = fontSize / 10;
		
		if(strokeWidth < 1)
			strokeWidth = 1;
		
		p.setStrokeWidth(strokeWidth);
		p.setColor(0xF0000000);
		
		Rect rec = new Rect();
		p.getTextBounds(text, 0, text.length(), rec);
		int width = rec.right - rec.left + strokeWidth + strokeWidth;
		int height = rec.bottom - rec.top + strokeWidth + strokeWidth;
		img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		// outline pass, then fill pass in the original color
		canvas.drawText(text, -rec.left + strokeWidth, -rec.top + strokeWidth, p);
		p.setColor(foreground);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(0);
		canvas.drawText(text, -rec.left + strokeWidth, -rec.top + strokeWidth, p);
		
		return img;
	}
}

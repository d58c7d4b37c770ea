/*
 * Maps each digit character to a source column of the sheet and blits it at the scaled size. The
 * pen advances one scaled glyph width per character, whether or not it is drawn. The alpha from
 * setAlpha applies to every later glyph.
 */
package app.sprite;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;

/**
 * Draws numbers from a texture holding the digits 0 to 9 in one row, glyphWidth x glyphHeight
 * each, scaled on screen. Other characters leave a gap.
 */
public class GlyphSheet {
	private Texture texture;
	private int glyphWidth;
	private int glyphHeight;
	private float scale;
	private int alpha = 255;
	
	public GlyphSheet(Texture texture, int glyphWidth, int glyphHeight, float scale) {
		this.texture = texture;
		this.glyphWidth = glyphWidth;
		this.glyphHeight = glyphHeight;
		this.scale = scale;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	/**
	 * x and y are the top left of the first glyph.
	 */
	public void drawText(String text, int x, int y, FrameBuffer buffer) {
		int width = (int)(glyphWidth * scale);
		int height = (int)(glyphHeight * scale);
		for(int i = 0; i < text.length(); i++) {
			// Example: '7' gives 7 and is sampled from x 7 * glyphWidth, while '-' gives -3 and is
			// skipped but still takes its slot.
			int digit = text.charAt(i) - '0';
			if(digit >= 0 && digit <= 9)
				buffer.blit(texture, digit * glyphWidth, 0, x + i * width, y, glyphWidth, glyphHeight, width, height, alpha, false);
		}
	}
}

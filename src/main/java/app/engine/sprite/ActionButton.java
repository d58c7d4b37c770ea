/*
 * Turns a Sprite into a touchable button whose image sits inside a larger hit area. The
 * constructor fetches the named texture and sets the hit size. onDown and onUp test against the
 * full scaled rectangle from Sprite.contains, while draw shrinks the image by the offsets on every
 * side.
 */
package app.engine.sprite;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.TextureManager;

import app.sprite.Sprite;
import app.sprite.core.SpriteListener;

/**
 * A push button drawn from a texture already in the TextureManager. A touch going down inside it
 * is reported to its listener as a press, one coming up inside it as a release.
 */
public class ActionButton extends Sprite {
	private SpriteListener listener;
	private int offsetX;
	private int offsetY;
	
	/**
	 * The button takes touches on width x height; its image is drawn offsetX and offsetY in from
	 * each side.
	 */
	public ActionButton(int width, int height, int offsetX, int offsetY, String texture) {
		// The texture name is also the sprite's name, so Sprite.dispose on this button removes
		// that texture from the TextureManager.
		super(texture, TextureManager.getInstance().getTexture(texture));
		setSize(width, height);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	public void setListener(SpriteListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns whether the touch was inside, which is when the listener is told.
	 */
	public boolean onDown(int x, int y) {
		if(!contains(x, y))
			return false;
		// setListener must have been called before the first touch that lands inside.
		listener.onPress(this);
		return true;
	}
	
	public boolean onUp(int x, int y) {
		if(!contains(x, y))
			return false;
		listener.onRelease(this);
		return true;
	}
	
	@Override
	public void draw(FrameBuffer buffer) {
		// Example: a 100x60 button with offsets 10 and 5 draws the whole texture stretched to
		// 80x50 at (x+10, y+5), using the sprite's alpha.
		if(isVisible())
			buffer.blit(texture, 0, 0, (int)x + offsetX, (int)y + offsetY, texture.getWidth(), texture.getHeight(),
				getScaledWidth() - offsetX * 2, getScaledHeight() - offsetY * 2, alpha, false);
	}
}

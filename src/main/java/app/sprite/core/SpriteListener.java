/*
 * ActionButton calls it only for touches inside its rectangle, passing itself.
 */
package app.sprite.core;

import app.sprite.Sprite;

/**
 * Told when a touch goes down (press) or comes up (release) on a sprite.
 */
public interface SpriteListener {
	void onPress(Sprite sprite);
	
	void onRelease(Sprite sprite);
}

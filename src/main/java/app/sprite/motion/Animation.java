/*
 * Transformable extends this, so Sprite and other targets are advanced the same way.
 */
package app.sprite.motion;

/**
 * Anything that moves on by elapsed milliseconds; an UpdatableList advances a group of them.
 */
public interface Animation {
	void advance(int time);
}

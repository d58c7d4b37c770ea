package app.sprite;

import app.sprite.motion.Animator;
import app.sprite.motion.Timeline;

/**
 * One line of text in a frame. lineHeight is its vertical advance, not its horizontal size.
 */
class TextEntry {
	public int lineHeight;
	public String text;
	public Sprite sprite;
	public Animator animator;
	public Timeline timeline;
}

package app.sprite;

/**
 * Told when an AnimatedText moves on to its next frame.
 */
public interface ButtonMenu {
	void onTextAdvanced(AnimatedText text);
}

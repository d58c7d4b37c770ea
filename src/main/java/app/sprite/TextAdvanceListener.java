/*
 * Implementers receive the text itself, so one listener can serve several texts.
 */
package app.sprite;

/**
 * Told when an AnimatedText moves on to its next frame.
 */
public interface TextAdvanceListener {
	void onTextAdvanced(AnimatedText text);
}

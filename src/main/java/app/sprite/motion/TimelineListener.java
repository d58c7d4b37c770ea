/*
 * The Transformable passed in lets one listener serve several targets.
 */
package app.sprite.motion;

/**
 * Told by an Animator when its timeline has run past its end.
 */
public interface TimelineListener {
	void onComplete(Transformable caller);
}

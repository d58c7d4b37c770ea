package app.sprite.motion;

/**
 * Adapter which passes events back to the listener with the requested listener instead of the internal one.
 */
class ListenerAdapter implements TimelineListener {
	
	final SceneObject owner;
	
	ListenerAdapter(final SceneObject owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(Transformable caller) {
		// The owner's listener is read when the event fires, so a listener set after construction
		// still receives it.
		if (owner.listener != null) {
			owner.listener.onComplete(owner);	// rebound listener
		}
	}

}

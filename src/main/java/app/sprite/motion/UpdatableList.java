package app.sprite.motion;

import java.util.Iterator;
import java.util.LinkedList;

// used to group a set of animations for the purpose of advancing them all in unison
public class UpdatableList implements Iterable {
	private LinkedList updatables;
	
	public UpdatableList() {
		updatables = new LinkedList();
	}
	
	public void clear() {
		updatables.clear();
	}
	
	public void add(Animation animation) {
		updatables.add(animation);
	}
	
	/**
	 * Adding or removing from inside an advance call makes the LinkedList iterator throw
	 * ConcurrentModificationException.
	 */
	public void update(int delta) {
		for(Iterator i = updatables.iterator(); i.hasNext(); ) {
			Animation updatable = (Animation)i.next();
			updatable.advance(delta);
		}
	}
	
	/**
	 * Removes only the first occurrence if an animation was added twice.
	 */
	public void remove(Animation animation) {
		updatables.remove(animation);
	}

	@Override
	public Iterator iterator() {
		return updatables.iterator();
	}
}

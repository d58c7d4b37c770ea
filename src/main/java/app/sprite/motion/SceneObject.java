/*
 * Wraps a jPCT Object3D as a Transformable driven by its own Animator, whose target is this
 * object. Timelines are stored by index and played with playTrack, and advance must be called each
 * frame to move the animation on. Completion goes through a ListenerAdapter, so the listener
 * receives this object rather than the Animator's target. Absolute moves go through setPosition,
 * and offsets are applied relative to the last absolute position.
 */
package app.sprite.motion;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;

public class SceneObject implements Transformable {
	
	protected Object3D object3D;
	protected ArrayList tracks;
	protected Animator animator;
	/**
	 * Starts as the object's translation and is updated by setPosition; offsetPosition adds to it
	 * without changing it, so successive offsets don't pile up.
	 */
	protected SimpleVector position;
	protected TimelineListener listener;
	
	private SimpleVector scratchVector = new SimpleVector();
	
	public Object3D getObject() {
		return object3D;
	}
	
	@Override
	public void offsetPosition(float x, float y, float z) {
		// Clearing first makes the translation absolute; without it each call would add to the
		// previous one.
		object3D.clearTranslation();
		object3D.translate(position.x + x, position.y + y, position.z + z);
	}

	@Override
	public void rotate(float angle, float x, float y, float z) {
		object3D.clearRotation();
		scratchVector.set(x, y, z);
		object3D.rotateAxis(scratchVector, angle);
	}

	@Override
	public void advance(int time) {
		animator.advance(time);
	}
	
	public void playTrack(int track, boolean loop) {
		// setTrack restarts the Animator, so playing a track always begins at time zero; an index
		// outside tracks throws from ArrayList.get.
		animator.setTrack((Timeline)tracks.get(track));
		animator.setLooping(loop);
		animator.setRunning(true);
	}
	
	public void addTrack(Timeline track) {
		tracks.add(track);
	}
	
	public void setListener(TimelineListener listener) {
		this.listener = listener;
	}

	public void addTo(World world) {
		world.addObject(object3D);
	}
	
	@Override
	public void setVisible(boolean visible) {
		object3D.setVisibility(visible);
	}
	
	public void reset() {
		animator.restart();
	}

	@Override
	public void setScale(float x, float y, float z) {
		// Only x reaches the Object3D; y and z are ignored.
		object3D.setScale(x);
	}

	@Override
	public void setTransparency(float x, float y, float z, float transparency) {
		// The float is truncated toward zero by the cast, so 2.9 becomes 2.
		object3D.setTransparency((int)transparency);
	}

	@Override
	public void setPosition(float x, float y, float z) {
		object3D.clearTranslation();
		object3D.translate(x, y, z);
		position.set(x, y, z);
	}
	
	public SceneObject(Object3D object3D) {
		animator = new Animator();
		animator.setTarget(this);
		tracks = new ArrayList();
		this.object3D = object3D;
		position = object3D.getTranslation();
		animator.setListener(new ListenerAdapter(this));
	}
}

/*
 * A plain data point: the sized constructor allocates values, and the empty one leaves it null for
 * the caller to fill.
 */
package app.sprite.motion;

/**
 * One point of a timeline: the values at time (milliseconds), and the type of the segment that
 * leads to it (see Animator).
 */
public class Keyframe {
	public int type;
	public int time;
	public float[] values;
	
	public Keyframe() {
		
	}
	
	public Keyframe(int size) {
		values = new float[size];
	}
}

package app.sprite.motion;

import java.util.ArrayList;

// plays a timeline on a target by interpolating its keyframes
public class Animator implements Animation {
	private Transformable target;
	private int elapsed = 0;
	private Timeline track;
	private TimelineListener listener;
	/**
	 * Shared by all properties. Rotation and transparency read four components, so their keyframes
	 * need four values.
	 */
	private float[] values = new float[4];
	private boolean looping = false;
	/**
	 * A new animator runs as soon as it has both a target and a track.
	 */
	private boolean running = true;
	private String label = "";
	
	/**
	 * The later keyframe's type picks the segment: 0 holds the earlier values, 1 is linear, 2 to 4
	 * are eased. Before the first keyframe and after the last, that keyframe's values are held.
	 */
	private void interpolate(ArrayList points, float[] values) {
		// first determine where in the track we are
		int endIndex = 0;
		while(endIndex < points.size()) {
			// Stops at the first keyframe strictly after elapsed. The one before it is not later
			// than elapsed, so range below is always positive.
			if(elapsed < ((Keyframe)points.get(endIndex)).time) {
				break;
			}
			endIndex++;
		}
		
		// if end of track, copy final frame to values and return
		if(endIndex == points.size()) {
			for(int i = 0; i < ((Keyframe)points.get(endIndex - 1)).values.length; i++) {
				values[i] = ((Keyframe)points.get(endIndex - 1)).values[i];
			}
			return;
		}
		
		// if start of track, copy first frame to values and return
		if(endIndex == 0) {
			for(int i = 0; i < ((Keyframe)points.get(0)).values.length; i++) {
				values[i] = ((Keyframe)points.get(0)).values[i];
			}
			return;			
		}
		
		// get the keyframes to use for interpolation
		Keyframe startFrame = ((Keyframe)points.get(endIndex - 1));
		Keyframe endFrame = ((Keyframe)points.get(endIndex));

		// if the end frame is constant interpolation, just use the start frame's values
		if(endFrame.type == 0) {
			for(int i = 0; i < ((Keyframe)points.get(endIndex - 1)).values.length; i++) {
				values[i] = ((Keyframe)points.get(endIndex - 1)).values[i];
			}
			return;			
		}
	
		float t = 0;
		float range = endFrame.time - startFrame.time;

		// calculate the t factor
		float d = elapsed - startFrame.time;
		// apply the easings if necessary
		switch(endFrame.type) {
		case 2:
			// With u = d / range and a change of 10, at u = 0.5 type 2 gives start + 2.5 (u
			// squared) and type 3 gives start + 7.5 (u(2 - u)). Type 4 gives start + 10 (4u(1 -
			// u)) and returns to the start at u = 1.
			t = 1f / range * d;
			break;
		case 3:
			t = 2 - 1f / range * d;
			break;
		case 4:
			t = 1 - 1f / range * d;
			break;
		default:
			t = 1;
			
		}
		

		// interpolate each component, linearly or with easing
		for(int i = 0; i < startFrame.values.length; i++) {
			switch(endFrame.type) {
			case 1:
				float valueRange = 0;
				float temp = 0;
				
				// calculate the factor to determine t for this point
				valueRange = endFrame.values[i] - startFrame.values[i];
				
				// calculate the interpolated value
				temp = valueRange / range;
				temp *= d;
				values[i] = startFrame.values[i] + temp;
				break;
			case 2:
			case 3:
				valueRange = endFrame.values[i] - startFrame.values[i];
				
				// calculate the interpolated value
				temp = valueRange / range;
				temp = temp * d * t;
				temp += startFrame.values[i];
				values[i] = temp;
				break;
			case 4:
				// same easing with a fourfold value range
				valueRange = (endFrame.values[i] - startFrame.values[i]) * 4;
				temp = valueRange / range;
				temp = temp * d * t;
				values[i] = startFrame.values[i] + temp;
				break;
			}
		}
	}
	
	public void restart() {
		elapsed = 0;
		running = true;
		// Applies the time 0 pose at once when target and track are set.
		advance(0);
	}
	
	@Override
	public void advance(int time) {
		if(!running)
			return;
		if(target != null && track != null) {
			elapsed += time;
			if(looping) {
				// Looping needs a positive duration; a timeline with every keyframe at time 0
				// makes this modulo divide by zero.
				elapsed = elapsed % track.getDuration();
			} else {
				if(elapsed > track.getDuration()) {
					// The listener runs before this step's pose is applied and may restart this
					// animator, in which case the pose uses the reset time.
					running = false;
					if(listener != null)
						listener.onComplete(target);
				}
			}
			ArrayList points = track.getPositions();
			// Only properties with at least two keyframes are applied.
			if(points.size() > 1) {
				// interpolate and assign to target
				interpolate(points, values);
				target.setPosition(values[0], values[1], values[2]);
			}
			
			points = track.getRotations();
			if(points.size() > 1) {
				interpolate(points, values);
				target.rotate(values[0], values[1], values[2], values[3]);
			}
			
			points = track.getScales();
			if(points.size() > 1) {
				interpolate(points, values);
				target.setScale(values[0], values[1], values[2]);
			}
			
			points = track.getTransparencies();
			if(points.size() > 1) {
				interpolate(points, values);
				target.setTransparency(values[0], values[1], values[2], values[3]);
			}
			
			points = track.getVisibilities();
			if(points.size() > 1) {
				interpolate(points, values);
				// Visible whenever the interpolated value is positive.
				if(values[0] > 0)
					target.setVisible(true);
				else
					target.setVisible(false);
			}
			
			points = track.getOffsets();
			if(points.size() > 1) {
				interpolate(points, values);
				target.offsetPosition(values[0], values[1], values[2]);
			}
		}
	}

	public void setTrack(Timeline timeline) {
		track = timeline;
		restart();
	}
	
	public void onLoopChanged(boolean loop) {
	}
	
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public void setLooping(boolean looping) {
		this.looping = looping;
	}
	
	public void setTarget(Transformable target) {
		this.target = target;
	}
	
	public void setListener(TimelineListener listener) {
		this.listener = listener;
	}
	
	public Animator() {
		
	}
}

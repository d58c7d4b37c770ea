/*
 * Holds six keyframe lists for an Animator, placing each added keyframe in time order and
 * recording the latest time across all lists as the duration.
 */
package app.sprite.motion;

import java.util.ArrayList;

// keyframe lists for each animated property, each kept sorted by time
public class Timeline {
	private ArrayList positions = new ArrayList();
	private ArrayList rotations = new ArrayList();
	private ArrayList scales = new ArrayList();
	private ArrayList transparencies = new ArrayList();
	private ArrayList visibilities = new ArrayList();
	private ArrayList offsets = new ArrayList();
	private int maxTime = 0;
	
	/**
	 * Inserts before the first keyframe with a strictly greater time, so equal times keep their
	 * order: adding 0, 200, 200, then 100 yields 0, 100, 200, 200.
	 */
	private void insertSorted(ArrayList keyframes, Keyframe newFrame) {
		for(int i = 0; i < keyframes.size(); i++) {
			if(((Keyframe)keyframes.get(i)).time > newFrame.time) {
				keyframes.add(i, newFrame);
				if(newFrame.time > maxTime)
					maxTime = newFrame.time;
				return;
			}
		}
		keyframes.add(newFrame);
		if(newFrame.time > maxTime)
			maxTime = newFrame.time;
	}
	
	public ArrayList getTransparencies() {
		return transparencies;
	}
	
	public void addTransparency(Keyframe keyframe) {
		insertSorted(transparencies, keyframe);
	}
	
	public ArrayList getOffsets() {
		return offsets;
	}
	
	public void addPosition(Keyframe keyframe) {
		insertSorted(positions, keyframe);
	}

	public ArrayList getPositions() {
		return positions;
	}
	
	public void addRotation(Keyframe keyframe) {
		insertSorted(rotations, keyframe);
	}
	
	public ArrayList getRotations() {
		return rotations;
	}
	
	public void addScale(Keyframe keyframe) {
		insertSorted(scales, keyframe);
	}
	
	public ArrayList getScales() {
		return scales;
	}
	
	/**
	 * The duration stays 0 until a keyframe with a positive time is added.
	 */
	public int getDuration() {
		return maxTime;
	}
	
	public ArrayList getVisibilities() {
		return visibilities;
	}
}

/*
 * Builds Timelines for a single move: each holds its start values until startTime, then reaches
 * its end values at startTime + duration. The last keyframe's type picks the interpolation.
 * createScaledTrack also changes a sprite's scale, starting horizontally centred in width and one
 * scaled sprite height above y 0.
 */
package app.sprite.motion;

import app.sprite.Sprite;

public class TrackFactory {

	public static Timeline createTrack(float startX, float startY, float startZ, float endX, float endY, float endZ, int duration, int startTime, int interpolation) {
		Timeline timeline = new Timeline();
		float[] values;
		
		Keyframe keyframe = new Keyframe();
		keyframe.type = 0;
		keyframe.time = 0;
		values = new float[3];
		values[0] = startX;
		values[1] = startY;
		values[2] = startZ;
		keyframe.values = values;
		timeline.addPosition(keyframe);

		// Repeating the start values at startTime makes the span before it a hold; with startTime
		// 0 both keyframes share time 0 and stay in insertion order.
		keyframe = new Keyframe();
		keyframe.type = 0;
		keyframe.time = startTime;
		values = new float[3];
		values[0] = startX;
		values[1] = startY;
		values[2] = startZ;
		keyframe.values = values;
		timeline.addPosition(keyframe);

		keyframe = new Keyframe();
		// The type goes on the end keyframe because Animator uses the type of the keyframe it is
		// moving toward.
		keyframe.type = interpolation;
		keyframe.time = duration + startTime;
		values = new float[3];
		values[0] = endX;
		values[1] = endY;
		values[2] = endZ;
		keyframe.values = values;
		timeline.addPosition(keyframe);
		
		return timeline;
	}
	
	public static Timeline createScaledTrack(float startX, float startY, float startZ, Sprite sprite, int width, int height, float startSize, float endSize,
		int duration, int startTime, int interpolation) {
		Timeline timeline = new Timeline();
		Keyframe scale = null;
		// With width 480, sprite width 100, height 40 and startSize 0.5, xOffset is (480 - 50) / 2
		// = 215 and yOffset is -20.
		float xOffset = (width - sprite.getWidth() * startSize) / 2f;
		float yOffset = -sprite.getHeight() * startSize;
		float[] values;
		
		Keyframe keyframe = new Keyframe();
		keyframe.type = 0;
		keyframe.time = 0;
		values = new float[3];
		values[0] = xOffset;
		values[1] = yOffset;
		values[2] = 1;
		keyframe.values = values;
		timeline.addPosition(keyframe);

		keyframe = new Keyframe();
		keyframe.type = 0;
		keyframe.time = startTime;
		values = new float[3];
		values[0] = xOffset;
		values[1] = yOffset;
		values[2] = 1;
		keyframe.values = values;
		timeline.addPosition(keyframe);

		keyframe = new Keyframe();
		keyframe.type = interpolation;
		keyframe.time = duration + startTime;
		values = new float[3];
		// The move ends at the coordinates passed in as startX, startY and startZ, and comes from
		// the computed offsets.
		values[0] = startX;
		values[1] = startY;
		values[2] = startZ;
		keyframe.values = values;
		timeline.addPosition(keyframe);
			
		scale = new Keyframe();
		scale.type = 0;
		float[] values2 = new float[3];
		values2[0] = startSize;
		values2[1] = startSize;
		values2[2] = startSize;
		scale.values = values2;
		scale.time = 0;
		timeline.addScale(scale);

		scale = new Keyframe();
		scale.type = 0;
		values2 = new float[3];
		values2[0] = startSize;
		values2[1] = startSize;
		values2[2] = startSize;
		scale.values = values2;
		scale.time = startTime;
		timeline.addScale(scale);
			
		scale = new Keyframe();
		// Scale uses the same type and end time as the position, so size and movement finish
		// together.
		scale.type = interpolation;
		values2 = new float[3];
		values2[0] = endSize;
		values2[1] = endSize;
		values2[2] = endSize;
		scale.values = values2;
		scale.time = startTime + duration;
		timeline.addScale(scale);
		
		return timeline;
	}
}

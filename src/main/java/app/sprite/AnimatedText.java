package app.sprite;

import android.graphics.Typeface;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import app.sprite.motion.Animator;
import app.sprite.motion.Keyframe;
import app.sprite.motion.Timeline;
import app.sprite.motion.TimelineListener;
import app.sprite.motion.Transformable;
import app.sprite.motion.UpdatableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shows a sequence of text frames, one at a time. The entries of a frame are stacked vertically
 * and animate in, hold, then leave. When the last entry finishes, the next frame starts, wrapping
 * to the first after the last.
 */
public class AnimatedText implements TimelineListener, Renderable {
	private ArrayList frames;
	private int currentFrame;
	private UpdatableList animators;
	private int width;
	private int height;
	private boolean visible;
	private int frameDuration;	// time a frame is displayed
	private ReentrantLock lock;
	private ArrayList externalList;
	private Typeface typeface;
	private World world;
	
	/**
	 * Constructor used to supply an external list for animators to be added to, which will remove the need to add 
	 * an animator list reference.
	 */
	public AnimatedText(int width, int height, ReentrantLock lock, ArrayList externalList, Typeface typeface, World world) {
		frames = new ArrayList();
		currentFrame = 0;
		this.lock = lock;
		this.externalList = externalList;
		this.width = width;
		this.height = height;
		visible = false;
		// Keyframe times are in milliseconds, matching the 200ms stagger in buildFrame.
		frameDuration = 9000;
		this.typeface = typeface;
		this.world = world;
	}

	/**
	 * Builds one Timeline and Animator per entry. Every time is baked from frameDuration as it is
	 * now, so setFrameDuration must come before this.
	 */
	private void buildFrame(Frame theFrame) {
		// get total height of the stacked entries
		int totalHeight = 0;
		for(int i = 0; i < theFrame.entries.size(); i++) {
			TextEntry textEntry = (TextEntry) theFrame.entries.get(i);
			totalHeight += textEntry.lineHeight;
		}
		
		// figure how much time the string will take to fade in and fade out, so we can display the string for the full
		// duration of frameDuration
		int offset = height / 2 - totalHeight / 2;
		// offset centres the whole stack on height. With height 480 and two entries of line height 40,
		// the first sits at 200 and the second at 240. textTime is when an entry finishes
		// shrinking, one second after its hold ends.
		int textTime = frameDuration + 1000;
		int textFade = 1000;
		int fadeInTime = 1400;
		Animator lastAnimator = null;
		for(int i = 0; i < theFrame.entries.size(); i++) {
			// each entry starts 200ms after the previous one
			int textPause = i * 200;
			TextEntry entry = (TextEntry)theFrame.entries.get(i);
			Timeline textTrack = new Timeline();

			// enter
			Keyframe position = new Keyframe(3);
			// Type 0 on the next keyframe holds this pose, so the entry waits off screen to the
			// left until its own textPause.
			position.type = 0;
			float[] values = new float[3];
			values[0] = -entry.sprite.getScaledWidth();
			values[1] = offset;
			values[2] = 0;
			position.values = values;
			position.time = 0;
			textTrack.addPosition(position);
			
			// centered at minimal scale
			position = new Keyframe(3);
			position.type = 0;
			values = new float[3];
			// Each x subtracts half the sprite width at the scale of the matching scale keyframe,
			// which keeps the entry horizontally centred while it grows and shrinks.
			values[0] = (width / 2 - entry.sprite.getScaledWidth() * 0.001f / 2);
			values[1] = offset;
			values[2] = 0;
			position.values = values;
			position.time = textPause;
			textTrack.addPosition(position);
			
			// overshoot to 1.3x
			position = new Keyframe(3);
			position.type = 3;
			values = new float[3];
			values[0] = (width / 2 - entry.sprite.getScaledWidth() * 1.3f / 2);
			values[1] = offset;
			values[2] = 0;
			position.values = values;
			position.time = textPause + textFade;
			textTrack.addPosition(position);
			
			// slide back to center
			position = new Keyframe(3);
			position.type = 2;
			values = new float[3];
			values[0] = (width / 2 - entry.sprite.getScaledWidth() / 2);
			values[1] = offset;
			values[2] = 0;
			position.values = values;
			position.time = textPause + fadeInTime;
			textTrack.addPosition(position);
			
			// stay in center
			position = new Keyframe(3);
			position.type = 0;
			values = new float[3];
			values[0] = (width / 2 - entry.sprite.getScaledWidth() / 2);
			values[1] = offset;
			values[2] = 0;
			position.values = values;
			// With the default 9000 and i = 1, the position keyframes fall at 0, 200, 1200, 1600,
			// 9200, 10200 and 10201.
			position.time = frameDuration + textPause;
			textTrack.addPosition(position);
						
			// shrink back to minimal scale
			position = new Keyframe(3);
			position.type = 3;
			values = new float[3];
			values[0] = (width / 2 - entry.sprite.getScaledWidth() * 0.001f / 2);
			values[1] = offset;
			values[2] = 0;
			position.values = values;
			position.time = textTime + textPause;
			textTrack.addPosition(position);
						
			// fade out, off screen
			position = new Keyframe(3);
			position.type = 0;
			values = new float[3];
			values[0] = -entry.sprite.getScaledWidth();
			values[1] = offset;
			values[2] = 0;
			position.values = values;
			// One millisecond after the shrink, a type 0 step moves the sprite off screen. This
			// keyframe sets the timeline length to textTime + textPause + 1.
			position.time = textTime + textPause + 1;
			textTrack.addPosition(position);			
			
			// entry.lineHeight is the sprite height plus 8, so entries step downward with an 8 pixel
			// gap.
			offset += entry.lineHeight;
			
			Keyframe scale = new Keyframe(3);
			scale.type = 0;
			values = new float[3];
			values[0] = 1f;
			values[1] = 1f;
			values[2] = 1f;
			scale.values = values;
			scale.time = 0;
			textTrack.addScale(scale);

			scale = new Keyframe(3);
			scale.type = 0;
			values = new float[3];
			values[0] = 0.001f;
			values[1] = 0.001f;
			values[2] = 0.001f;
			scale.values = values;
			scale.time = textPause;
			textTrack.addScale(scale);
			
			scale = new Keyframe(3);
			scale.type = 3;
			values = new float[3];
			values[0] = 1.3f;
			values[1] = 1.3f;
			values[2] = 1.3f;
			scale.values = values;
			scale.time = textPause + textFade;
			textTrack.addScale(scale);

			scale = new Keyframe(3);
			scale.type = 2;
			values = new float[3];
			values[0] = 1;
			values[1] = 1;
			values[2] = 1;
			scale.values = values;
			scale.time = textPause + fadeInTime;
			textTrack.addScale(scale);

			scale = new Keyframe(3);
			scale.type = 0;
			values = new float[3];
			values[0] = 1;
			values[1] = 1;
			values[2] = 1;
			scale.values = values;
			scale.time = frameDuration + textPause;
			textTrack.addScale(scale);
			
			scale = new Keyframe(3);
			scale.type = 3;
			values = new float[3];
			values[0] = 0.001f;
			values[1] = 0.001f;
			values[2] = 0.001f;
			scale.values = values;
			scale.time = textTime + textPause;
			textTrack.addScale(scale);
			
			lastAnimator = new Animator();
			lastAnimator.setTrack(textTrack);
			lastAnimator.setTarget(entry.sprite);
			entry.animator = lastAnimator;
			entry.timeline = textTrack;
		}

		// Only the last entry reports completion. Its pause is the largest, so its track ends last
		// and the frame changes after every entry is done. A frame with no entries leaves
		// lastAnimator null here.
		lastAnimator.setListener(this);
	}
	
	/**
	 * addText addresses frames by index, so a frame must exist before text is added to it.
	 */
	public void addFrame() {
		Frame frame = new Frame();
		
		frames.add(frame);
	}
	
	public void setFrameDuration(int d) {
		frameDuration = d;
	}
	
	@Override
	public void onComplete(Transformable caller) {
		// Runs inside the last entry's Animator.advance when its track ends.
		advance();
		if(listener != null)
			listener.onTextAdvanced(this);
	}

	@Override
	public void draw(FrameBuffer buffer) {
		for(int i = 0; i < ((Frame)frames.get(currentFrame)).entries.size(); i++) {
			((TextEntry)((Frame)frames.get(currentFrame)).entries.get(i)).sprite.draw(buffer);
		}
	}
	
	public void addText(String str, int frame, int fontSize) {
		Sprite sprite = Sprite.create(TextRenderer.renderText(str, fontSize, 0xFFFFFF00, typeface), str, false);
		sprite.setAlpha(0xFF);
		// Hidden until start or advance makes its frame current.
		sprite.setVisible(false);
		TextEntry entry = new TextEntry();
		
		entry.sprite = sprite;
		// This is the vertical step to the next entry.
		entry.lineHeight = sprite.getScaledHeight() + 8;
		entry.text = str;
		((Frame)frames.get(frame)).entries.add(entry);
	}
	
	@Override
	public boolean isVisible() {
		return visible;
	}
	
	public void advance() {
		Frame prevFrame = (Frame)frames.get(currentFrame);
		currentFrame++;
		// With a single frame, prevFrame and curFrame are the same, so its entries are hidden and
		// then restarted and shown again.
		if(currentFrame >= frames.size())
			currentFrame = 0;
		Frame curFrame = (Frame)frames.get(currentFrame);
		lock.lock();
		for(int i = 0; i < prevFrame.entries.size(); i++) {
			((TextEntry)prevFrame.entries.get(i)).sprite.setVisible(false);
		}

		for(int i = 0; i < curFrame.entries.size(); i++) {
			((TextEntry)curFrame.entries.get(i)).animator.restart();
			((TextEntry)curFrame.entries.get(i)).sprite.setVisible(true);
			((TextEntry)curFrame.entries.get(i)).animator.setRunning(true);
		}
		lock.unlock();
	}
	
	/**
	 * Must run after every addText and before start, which uses each entry's animator.
	 */
	public void buildAll() {
		for(Frame f : (ArrayList<Frame>)frames) {
			buildFrame(f);
		}
	}
	
	/**
	 * Registers the animators of all frames, in the external list if one was given, otherwise in
	 * the UpdatableList. Only frame 0 is shown and running; the others stay paused until advance
	 * restarts them.
	 */
	public void start() {
		currentFrame = 0;
		lock.lock();
		for(int i = 0; i < frames.size(); i++) {
			Frame f = (Frame)frames.get(i);
			// restart sets running to true, so the setRunning call after it is what pauses entries
			// outside frame 0.
			for(int j = 0; j < f.entries.size(); j++) {
				((TextEntry)f.entries.get(j)).animator.restart();
				if(externalList != null)
					externalList.add(((TextEntry)f.entries.get(j)).animator);
				else
					animators.add(((TextEntry)f.entries.get(j)).animator);
				((TextEntry)f.entries.get(j)).sprite.setVisible(i == 0);
				((TextEntry)f.entries.get(j)).animator.setRunning(i == 0);
			}
		}
		lock.unlock();
		visible = true;
	}
	
	public void stop() {
		lock.lock();
		for(Iterator i = frames.iterator(); i.hasNext(); ) {
			Frame f = (Frame)i.next();
			for(int j = 0; j < f.entries.size(); j++) {
				((TextEntry)f.entries.get(j)).sprite.setVisible(false);
				if(externalList != null)
					externalList.remove(((TextEntry)f.entries.get(j)).animator);
				else
					animators.remove(((TextEntry)f.entries.get(j)).animator);
			}			
		}
		lock.unlock();
		visible = false;
	}
	
	/**
	 * With this constructor externalList stays null, which is how start and stop pick the
	 * UpdatableList.
	 */
	public AnimatedText(int width, int height, ReentrantLock lock, UpdatableList animators, Typeface typeface, World world) {
		frames = new ArrayList();
		currentFrame = 0;
		this.lock = lock;
		externalList = null;
		this.animators = animators;
		this.width = width;
		this.height = height;
		visible = false;
		frameDuration = 9000;
		this.typeface = typeface;
		this.world = world;
	}

	private TextAdvanceListener listener;
}

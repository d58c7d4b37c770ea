/*
 * Animates groups of sprite nodes that slide in from just left of the screen to their positions
 * and back out, one after another, and reports hits on them. Nodes are grouped into tracks, and
 * only the current track is advanced, drawn and hit-tested. layout builds each sprite's slide
 * animations, setTrack starts the slide-in and startForward the slide-out. advance then tells the
 * listener once, when the whole sequence has had time to finish.
 */
package com.game.minecraft.path.two;

import com.threed.jpct.FrameBuffer;

import java.util.ArrayList;

import app.sprite.Renderable;
import app.sprite.Sprite;
import app.sprite.motion.Animation;
import app.sprite.motion.Timeline;
import app.sprite.motion.TrackFactory;

public class PathTrack implements Renderable, Animation {

	/**
	 * Each element is an ArrayList of PathNode, selected by the index addTrack returned.
	 */
	private ArrayList tracks = new ArrayList();
	private int currentTrack;
	/**
	 * 0 while sliding in after setTrack, 1 while sliding out after startForward, 2 once the end
	 * has been reported; advance does nothing in state 2.
	 */
	private int state;

	private int elapsed;
	private int totalLength;
	private int offset;

	private int spacing = 300;

	private NodeListener listener;

	public int addTrack() {
		tracks.add(new ArrayList());
		return tracks.size() - 1;
	}

	/**
	 * Returns the value of the first node, in insertion order, whose sprite contains the point, or
	 * -1; a node added with value -1 can't be told apart from a miss.
	 */
	public int hitTest(int x, int y) {
		ArrayList t = (ArrayList) tracks.get(currentTrack);
		Object[] eb = t.toArray();
		for (Object item : eb) {
			PathNode e = (PathNode) item;
			if (e.target.contains(x, y)) {
				return e.value;
			}
		}

		return -1;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void advance(int delta) {
		if (state == 2) {
			return;
		}
		elapsed += delta;
		ArrayList t = (ArrayList) tracks.get(currentTrack);
		for (Object item : t.toArray()) {
			((PathNode) item).target.advance(delta);
		}
		// Fires at most once, since state becomes 2 whether or not a listener is set; only
		// setTrack or startForward restart the clock.
		if (elapsed >= totalLength) {
			if (listener != null) {
				if (state == 0) {
					listener.onAdded(this);
				}
				if (state == 1) {
					listener.onRemoved(this);
				}
			}
			state = 2;
		}
	}

	/**
	 * track must already exist from addTrack; the node gets no animation until layout runs.
	 */
	public void addNode(Sprite object, int toX, int toY, int track, int value) {
		PathNode e = new PathNode(this);
		e.target = object;
		e.value = value;
		e.x = toX;
		e.y = toY;
		((ArrayList) tracks.get(track)).add(e);
	}

	@Override
	public void draw(FrameBuffer fb) {
		ArrayList t = (ArrayList) tracks.get(currentTrack);
		for (Object item : t.toArray()) {
			((PathNode) item).target.draw(fb);
		}
	}

	public void setListener(NodeListener l) {
		listener = l;
	}

	public void startForward() {
		ArrayList t = (ArrayList) tracks.get(currentTrack);
		Object[] eb = t.toArray();
		for (Object item : eb) {
			PathNode e = (PathNode) item;
			e.target.setFrame(1, false);
		}
		elapsed = 0;
		// The last node starts spacing*(n-1) after the first, e.g. offset 500, spacing 300 and 4
		// nodes give 500 + 3*300 = 1400; an empty track gives offset - spacing.
		totalLength = offset + (eb.length - 1) * spacing;
		state = 1;

	}

	public void setTrack(int track) {
		currentTrack = track;
		ArrayList t = (ArrayList) tracks.get(currentTrack);
		Object[] eb = t.toArray();
		for (Object item : eb) {
			PathNode e = (PathNode) item;
			e.target.setFrame(0, false);
		}
		elapsed = 0;
		totalLength = offset + (eb.length - 1) * spacing;
		state = 0;
	}

	/**
	 * Call after every addNode and before setTrack or startForward; each call appends two more
	 * tracks per sprite. Node idx is delayed by spacing * idx so nodes enter one after another. If
	 * a sprite holds no other tracks, setFrame(0) selects slide-in and setFrame(1) slide-out.
	 */
	public void layout(int offsetVal, int spacingVal) {
		offset = offsetVal;
		spacing = spacingVal;
		for (Object track : this.tracks.toArray()) {
			ArrayList t = (ArrayList) track;
			// idx restarts at 0 for each track, so every track's first node moves with no delay.
			int idx = 0;
			for (Object item : t.toArray()) {
				PathNode e = (PathNode) item;
				// x position just left of the screen, where the node slides in from and out to
				float hiddenX = -e.target.getWidth();
				Timeline xt = TrackFactory.createTrack(hiddenX, e.y, 0,
						e.x, e.y, 0, offset, spacing * idx, 3);
				Timeline xt2 = TrackFactory.createTrack(e.x, e.y, 0, hiddenX,
						e.y, 0, offset, spacing * idx, 2);
				e.target.addAnimation(xt);
				e.target.addAnimation(xt2);
				idx++;
			}
		}
	}
}

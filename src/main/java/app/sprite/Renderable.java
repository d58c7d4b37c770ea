/*
 * Sprite implements this, and each draw blits onto the given FrameBuffer.
 */
package app.sprite;

import com.threed.jpct.FrameBuffer;

/**
 * Something drawn over the 3D scene, after it, while visible.
 */
public interface Renderable {
	boolean isVisible();
	
	void draw(FrameBuffer buffer);
}

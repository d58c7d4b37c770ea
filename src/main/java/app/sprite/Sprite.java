/*
 * Keeps a base position set by setPosition and a current position that offsetPosition places
 * relative to that base, so offsets from an Animator never add up. Scale multiplies the size only
 * for drawing and hit tests, and transparency becomes the blit alpha. setFrame picks an animation
 * by add order and hands it to the animator, which only plays while advance is called each tick.
 */
package app.sprite;

import android.graphics.Bitmap;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import app.sprite.motion.Animator;
import app.sprite.motion.Timeline;
import app.sprite.motion.Transformable;

import java.util.ArrayList;

/**
 * An image blitted over the scene at a screen position, size, scale and alpha. Its texture is kept
 * in the TextureManager under the sprite's name. Timelines added as animations are played on it by
 * its own Animator, which advance moves on.
 */
public class Sprite implements Transformable, Renderable {
	private String name;
	protected Texture texture;
	// size on screen at scale 1
	private float width;
	private float height;
	protected float x;
	protected float y;
	// position of the last setPosition, which offsets start from
	private float baseX;
	private float baseY;
	private float scaleX = 1;
	private float scaleY = 1;
	protected int alpha = 255;
	private boolean visible = true;
	private ArrayList animations = new ArrayList();
	private Animator animator = new Animator();
	
	/**
	 * Shows the whole texture, at its own size until setSize.
	 */
	protected Sprite(String name, Texture texture) {
		this.name = name;
		this.texture = texture;
		width = texture.getWidth();
		height = texture.getHeight();
		// The animator writes back through this sprite's Transformable methods.
		animator.setTarget(this);
	}
	
	/**
	 * Adds the bitmap to the TextureManager as name, replacing a texture of that name, so the
	 * bitmap may be recycled afterwards.
	 */
	public static Sprite create(Bitmap bitmap, String name, boolean useAlpha) {
		Texture texture = new Texture(bitmap, useAlpha);
		TextureManager manager = TextureManager.getInstance();
		// Checking first lets the same name be created again, with the newer bitmap's texture
		// taking the name.
		if(manager.containsTexture(name))
			manager.replaceTexture(name, texture);
		else
			manager.addTexture(name, texture);
		return new Sprite(name, texture);
	}
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	public int getBaseHeight() {
		return texture.getHeight();
	}
	
	public int getScaledWidth() {
		// Truncates: width 100 at scaleX 1.5 gives 150, and at 0.333 gives 33.
		return (int)(width * scaleX);
	}
	
	public int getScaledHeight() {
		return (int)(height * scaleY);
	}
	
	public void setPosition(float x, float y) {
		setPosition(x, y, 0);
	}
	
	@Override
	public void setPosition(float x, float y, float z) {
		this.x = baseX = x;
		this.y = baseY = y;
	}
	
	@Override
	public void offsetPosition(float x, float y, float z) {
		// Example: after setPosition(100, 50), offsetPosition(10, -5, 0) gives (110, 45), and a
		// later offsetPosition(20, 0, 0) gives (120, 50), not (130, 45); z is ignored.
		this.x = baseX + x;
		this.y = baseY + y;
	}
	
	@Override
	public void rotate(float angle, float x, float y, float z) {
		// blits are never rotated
	}
	
	@Override
	public void setScale(float x, float y, float z) {
		scaleX = x;
		scaleY = y;
	}
	
	@Override
	public void setTransparency(float x, float y, float z, float transparency) {
		// Only the transparency value is used, truncated to an int alpha.
		alpha = (int)transparency;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	@Override
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Hit test against the scaled rectangle on screen.
	 */
	public boolean contains(int x, int y) {
		// Uses the current position, so a sprite moved by offsets is hit where it is drawn.
		return x >= this.x && x < this.x + getScaledWidth() && y >= this.y && y < this.y + getScaledHeight();
	}
	
	/**
	 * Draws nothing while hidden, since AnimatedText and PathTrack draw their sprites unasked.
	 */
	@Override
	public void draw(FrameBuffer buffer) {
		if(visible)
			buffer.blit(texture, 0, 0, (int)x, (int)y, texture.getWidth(), texture.getHeight(), getScaledWidth(), getScaledHeight(), alpha, false);
	}
	
	public void addAnimation(Timeline animation) {
		animations.add(animation);
	}
	
	/**
	 * Plays animation index, by the order of addAnimation, from its start.
	 */
	public void setFrame(int index, boolean loop) {
		// An index past the added animations throws from the list.
		animator.setTrack((Timeline)animations.get(index));
		animator.setLooping(loop);
		animator.setRunning(true);
	}
	
	@Override
	public void advance(int time) {
		animator.advance(time);
	}
	
	/**
	 * Takes the sprite's texture out of the TextureManager.
	 */
	public void dispose() {
		// Removes the entry by name, which affects any other sprite created under the same name.
		TextureManager.getInstance().removeTexture(name);
	}
}

/*
 * Sprite implements every method, ignoring z, rotation and the x, y, z of setTransparency.
 */
package app.sprite.motion;

/**
 * A target an Animator can place, rotate, scale, fade and show or hide.
 */
public interface Transformable extends Animation {
	/**
	 * Also sets the base that offsetPosition works from.
	 */
	void setPosition(float x, float y, float z);
	
	/**
	 * Moves by the given amounts from the position of the last setPosition.
	 */
	void offsetPosition(float x, float y, float z);
	
	void rotate(float angle, float x, float y, float z);
	
	void setScale(float x, float y, float z);
	
	void setTransparency(float x, float y, float z, float transparency);
	
	void setVisible(boolean visible);
}

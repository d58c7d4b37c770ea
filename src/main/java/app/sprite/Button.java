/*
 * Holds a toolbar cell's rectangle and state, and draws it with two blits: the frame or selected
 * frame stretched over the whole cell, then the text texture inset by the offsets. Textures are
 * looked up by name on every draw, so they must already be in the TextureManager. contains tests
 * the unscaled cell rectangle, with the right and bottom edges excluded.
 */
package app.sprite;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

/**
 * A toolbar cell: a frame texture over the whole cell, the second one while selected, and the
 * texture named by the cell's text drawn over it, offsetX and offsetY in from each side.
 */
public class Button {
	private int x;
	private int y;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private String frame;
	private String selectedFrame;
	private String text;
	private boolean selected;
	private boolean hidden;
	
	public Button(int width, int height, int offsetX, int offsetY, String frame, String selectedFrame) {
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.frame = frame;
		this.selectedFrame = selectedFrame;
	}
	
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public boolean contains(int x, int y) {
		// Example: a cell at (10, 20) sized 50x40 takes x from 10 to 59 and y from 20 to 59.
		return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
	}
	
	/**
	 * A cell with no text shows its frame only.
	 */
	public void draw(FrameBuffer buffer) {
		TextureManager manager = TextureManager.getInstance();
		Texture texture = manager.getTexture(selected ? selectedFrame : frame);
		// The frame blit is fully opaque and samples the whole texture.
		buffer.blit(texture, 0, 0, x, y, texture.getWidth(), texture.getHeight(), width, height, 255, false);
		if(text != null) {
			texture = manager.getTexture(text);
			buffer.blit(texture, 0, 0, x + offsetX, y + offsetY, texture.getWidth(), texture.getHeight(),
				width - offsetX * 2, height - offsetY * 2, 255, false);
		}
	}
}

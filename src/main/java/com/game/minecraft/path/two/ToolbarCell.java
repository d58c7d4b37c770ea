/*
 * Per-cell state for Toolbar: its button, whether its number is drawn, and an integer whose
 * decimal text setValue caches for Toolbar.draw.
 */
package com.game.minecraft.path.two;

import app.sprite.Button;

class ToolbarCell
{
	public Button sprite;
	public boolean valueShown = false;
	private String text = "0";
	private int value;
	
	public ToolbarCell(Toolbar toolbar)
	{
	}
	
	public int getValue()
	{
		return value;
	}
	
	/**
	 * Keeps text in step with value; the initial "0" matches the default value of 0.
	 */
	public void setValue(int value)
	{
		this.value = value;
		text = Integer.toString(value);
	}
	
	public String getText()
	{
		return text;
	}
}

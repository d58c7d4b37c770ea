package com.game.minecraft.path.two;

public class TextPair
{
	public String name;
	public String value;
	
	/**
	 * Both fields start null; the parent argument is not stored.
	 */
	public TextPair(LevelListModel parent)
	{
	}
}

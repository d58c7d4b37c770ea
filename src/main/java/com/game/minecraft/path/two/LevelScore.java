/*
 * Holds a level's time and treasures as plain strings, both public and unchecked.
 */
package com.game.minecraft.path.two;

public class LevelScore
{
	public String time;
	public String treasures;
	
	/**
	 * Both fields start null; the parent argument is not stored.
	 */
	public LevelScore(LevelListModel parent)
	{
	}
}

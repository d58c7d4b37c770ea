package com.game.minecraft.path.two;

/**
 * Plain settings holder; every flag is false until assigned.
 */
public class FlagSet
{
	public boolean soundEnabled;
	public boolean musicEnabled;
	public boolean vibrateEnabled;
	public boolean tutorialShown;
	public boolean adsEnabled;
	public boolean fullscreen;
}

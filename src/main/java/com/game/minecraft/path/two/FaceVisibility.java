/*
 * Plain mutable record; callers set the six flags directly before reading them.
 */
package com.game.minecraft.path.two;

/**
 * Which of a cell's six faces are exposed and drawn; every flag is false until assigned.
 */
public class FaceVisibility
{
	public boolean leftVisible;
	public boolean rightVisible;
	public boolean topVisible;
	public boolean frontVisible;
	public boolean backVisible;
	public boolean bottomVisible;
}

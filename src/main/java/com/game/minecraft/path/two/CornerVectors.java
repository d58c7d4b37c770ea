/*
 * Holds four jPCT vectors, each created when the object is built, so no field starts null.
 */
package com.game.minecraft.path.two;

import com.threed.jpct.SimpleVector;

public class CornerVectors
{
	public SimpleVector corner1 = new SimpleVector();
	public SimpleVector corner2 = new SimpleVector();
	public SimpleVector corner3 = new SimpleVector();
	public SimpleVector corner4 = new SimpleVector();
}

/*
 * A walker of CoalBurner; pos is its cell, and the manager argument is not kept.
 */
package com.game.minecraft.path.two;

/**
 * age sums the time advances passed to update(); at 700 the walker steps.
 */
class BurningCoal
{
	public BlockPos pos;
	public int age;
	
	BurningCoal(CoalBurner manager)
	{
	}
}

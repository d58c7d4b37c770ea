package com.game.minecraft.path.two;

/**
 * Drop record; CoalBurner fills it with type 28 and the position.
 */
public class TileEntry
{
	public BlockPos position;
	public byte type;
}

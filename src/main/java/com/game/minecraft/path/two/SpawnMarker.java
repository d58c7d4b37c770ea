package com.game.minecraft.path.two;

/**
 * The position is copied into a new BlockPos; moves starts at 0.
 */
class SpawnMarker
{
	public int moves;
	public BlockPos position;
	
	public SpawnMarker(FluidSpreader parent, int x, int y, int z)
	{ 
		position = new BlockPos(x, y, z);
	}
}

package com.game.minecraft.path.two;

/**
 * The position is copied into a new BlockPos; kind starts at 0.
 */
class SpawnMarker
{
	public int kind;
	public BlockPos position;
	
	public SpawnMarker(FluidSpreader parent, int x, int y, int z)
	{ 
		position = new BlockPos(x, y, z);
	}
}

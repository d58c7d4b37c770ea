/*
 * Spreads a timed burn through the block map. Each walker waits 700 ms of summed update time, then
 * sets its cell to 30, spawns walkers on neighbouring 29 cells and records drops for neighbouring
 * 28 cells. update runs a whole tick, and drops go to the ValueCallback with code 1. setWorld must
 * come before the first update with walkers, and setListener before any drop is found.
 */
package com.game.minecraft.path.two;

import java.util.ArrayList;

public class CoalBurner
{
	private VoxelTerrain world;
	private ValueCallback listener;
	/**
	 * Scratch position reused for each neighbour; stepWalker copies it before storing.
	 */
	BlockPos cursor = new BlockPos();
	private ArrayList walkers = new ArrayList(); 
	/**
	 * Per-tick scratch lists, cleared at the start of every update that has walkers.
	 */
	private ArrayList finished = new ArrayList();
	private ArrayList changed = new ArrayList();
	private ArrayList drops = new ArrayList();
	private ArrayList<BlockPos> collected = new ArrayList<>();
	private BlockPos directions[] = 
	{
		new BlockPos(-1, 0, 0),
		new BlockPos(1, 0, 0),
		new BlockPos(0, -1, 0),
		new BlockPos(0, 1, 0),
		new BlockPos(0, 0, -1),
		new BlockPos(0, 0, 1)
	};
	
	/**
	 * Marks the walker's voxel as 30, then checks all six neighbours: a 29 spawns a walker and a
	 * 28 becomes a drop.
	 */
	private void stepWalker(BurningCoal item)
	{
		world.setVoxelCollecting(item.pos.x, item.pos.y, item.pos.z, (byte)30, changed);
		
		// Sizes come from the array: the first index is x, the second y, the third z.
		byte blocks[][][] = world.getBlocks();
		int mapWidth = blocks.length;
		int mapDepth = blocks[0][0].length;
		
		for (BlockPos dir : directions)
		{
			cursor.set(item.pos);
			cursor.add(dir);
			
			// Neighbours outside y or z are skipped; x wraps, so with a width of 64, x -1 becomes 63.
			if (cursor.y >= 0 && cursor.y < blocks[0].length && cursor.z >= 0 && cursor.z < mapDepth)
			{
				// x wraps around the map edges
				if (cursor.x >= mapWidth) cursor.x = 0;
				if (cursor.x < 0) cursor.x = mapWidth - 1;
				
				byte block = blocks[cursor.x][cursor.y][cursor.z];
				switch (block)
				{
					case 29:
						// Copied because cursor is overwritten for the next direction.
						collected.add(new BlockPos(cursor));
						break;

					case 28:
						TileEntry entry = new TileEntry();
						entry.type = 28;
						entry.position = new BlockPos(cursor);
						drops.add(entry);
						break;

					default:
						break;
				}
			}		
		}
	}
	
	private boolean containsPosition(BlockPos pos, ArrayList items)
	{
		for (Object o : items)
		{
			BurningCoal timed = (BurningCoal)o;
			if (timed.pos.equals(pos))
				return true;
		}
		return false;
	}
	
	public void clearWalkers()
	{
		walkers.clear();
	}
	
	public void update(long timeAdvance)
	{
		// Returns before any chunk rebuild or callback when nothing burns.
		if (walkers.size() == 0) return;
		
		finished.clear();
		collected.clear();
		changed.clear();
		drops.clear();
		// Walkers that reach 700 are only collected here; removing them inside the for-each would
		// throw ConcurrentModificationException.
		for (Object obj: walkers)
		{
			BurningCoal item = (BurningCoal)obj;
			// The long is narrowed into the int age. Example: with 16 ms ticks a walker steps on
			// its 44th tick, at age 704.
			item.age += timeAdvance;
			if (item.age >= (1000 * 7) / 10)
			{
				stepWalker(item);
				finished.add(item);
			}
		}
		
		// Rebuilds once for all walkers of the tick rather than once per voxel.
		world.rebuildChunks(changed);
		walkers.removeAll(finished);
		// New walkers are added after the removal, so they wait for a later tick; addWalker
		// ignores duplicate positions.
		for (BlockPos pos : collected)
		{
			addWalker(pos);
		}
		
		if (drops.size() > 0)
		{
			// drops is cleared on the next update, so the callback must not keep the list.
			listener.onResult(1, drops);
		}
	}
	
	public void addWalker(BlockPos pos)
	{
		if (!containsPosition(pos, walkers))
		{
			BurningCoal item = new BurningCoal(this);
			item.pos = new BlockPos(pos);
			walkers.add(item);
		}
	}
	
	public void setListener(ValueCallback callback)
	{
		listener = callback;
	}

	public void setWorld(VoxelTerrain world)
	{
		this.world = world;
	}
}

package com.game.minecraft.path.two;

/**
 * Runs on the editor's map thread; index picks the LevelCatalog.levels row that supplies the first
 * three arguments.
 */
class MapGenerateTask implements Runnable
{
	final NewMapHandler owner;
	final int index;
	final int width, height, depth, seed;
	
	MapGenerateTask(NewMapHandler owner, int index, int width, int height, int depth, int seed)
	{
		this.owner = owner;
		this.index = index;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.seed = seed;
	}
	
	@Override
	public void run()
	{
		owner.editor.generateMap(LevelCatalog.levels[index][0], LevelCatalog.levels[index][1], LevelCatalog.levels[index][2], width, height, depth, seed);
	}
}

package com.game.minecraft.path.two;

/**
 * Runs on the editor's map thread; index picks the LevelCatalog.levels row that supplies the first
 * three arguments.
 */
class MapGenerateTask implements Runnable
{
	final NewMapHandler owner;
	final int index;
	final int iterations, waterLevel, heightDifference, margin;
	
	MapGenerateTask(NewMapHandler owner, int index, int iterations, int waterLevel, int heightDifference, int margin)
	{
		this.owner = owner;
		this.index = index;
		this.iterations = iterations;
		this.waterLevel = waterLevel;
		this.heightDifference = heightDifference;
		this.margin = margin;
	}
	
	@Override
	public void run()
	{
		owner.editor.generateMap(LevelCatalog.levels[index][0], LevelCatalog.levels[index][1], LevelCatalog.levels[index][2], iterations, waterLevel, heightDifference, margin);
	}
}

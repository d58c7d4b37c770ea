package com.game.minecraft.path.two;

import android.os.Environment;

class NewMapHandler implements NewMapCallback
{
	final SaveCreeperWallpaperEditor editor;
	
	NewMapHandler(SaveCreeperWallpaperEditor editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void onNewMapConfirmed(NewMapDlg dialog)
	{
		// The dialog values are passed on in this order as width, height, depth and seed.
		int index = dialog.getMapSize();
		int width, height, depth, seed;
		width = dialog.getIterations();
		height = dialog.getWaterLevel();
		depth = dialog.getHeightDifference();
		try
		{
			seed = dialog.getMaxHeightMargin();
		}
		catch (NumberFormatException e)
		{
			// An empty or unreadable margin generates nothing; the dialog is already closed.
			return;
		}
		
		editor.mapThread = new Thread(new MapGenerateTask(this, index, width, height, depth, seed));
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaveTheCreeper";
		// mapPath is set before start(), so the new thread sees it.
		editor.mapPath = path + "/newMap.map";
		editor.mapThread.start();
	}
}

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
		// index picks the map size; the other dialog values are passed on in this order.
		int index = dialog.getMapSize();
		int iterations, waterLevel, heightDifference, margin;
		iterations = dialog.getIterations();
		waterLevel = dialog.getWaterLevel();
		heightDifference = dialog.getHeightDifference();
		try
		{
			margin = dialog.getMaxHeightMargin();
		}
		catch (NumberFormatException e)
		{
			// An empty or unreadable margin generates nothing; the dialog is already closed.
			return;
		}
		
		editor.mapThread = new Thread(new MapGenerateTask(this, index, iterations, waterLevel, heightDifference, margin));
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaveTheCreeper";
		// mapPath is set before start(), so the new thread sees it.
		editor.mapPath = path + "/newMap.map";
		editor.mapThread.start();
	}
}

/*
 * Shows or hides the editor's loading view as a task. Showing also brings the view to the front,
 * and hiding uses INVISIBLE, so the view keeps its layout space.
 */
package com.game.minecraft.path.two;

import android.view.View;

class SetVisibleTask implements Runnable
{
	final SaveCreeperWallpaperEditor editor;
	final boolean visible;
	
	SetVisibleTask(SaveCreeperWallpaperEditor editor, boolean visible)
	{
		this.editor = editor;
		this.visible = visible;
	}
	
	@Override
	public void run()
	{
		if (visible)
		{
			editor.loadingView.setVisibility(View.VISIBLE);
			editor.loadingView.bringToFront();
		}
		else
			editor.loadingView.setVisibility(View.INVISIBLE);
	}
}

/*
 * Shows the editor tutorial layout as a dialog fragment tagged "Tutorial", with a listener that
 * does nothing on close.
 */
package com.game.minecraft.path.two;

class ShowTutorialTask implements Runnable
{
	final SaveCreeperWallpaperEditor editor;
	
	ShowTutorialTask(SaveCreeperWallpaperEditor editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void run()
	{
		TutorialDlg.newInstance(new NoOpTutorialListener(this), editor, R.layout.editor_tutorial).show(editor.getSupportFragmentManager(), "Tutorial");
	}
}

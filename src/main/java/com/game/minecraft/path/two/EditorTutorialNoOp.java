/*
 * Tutorial listener that keeps the editor reference but does nothing when the tutorial closes.
 */
package com.game.minecraft.path.two;

class EditorTutorialNoOp implements TutorialListener
{
	final SaveCreeperWallpaperEditor editor;
	
	EditorTutorialNoOp(SaveCreeperWallpaperEditor editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void onTutorialClosed(TutorialDlg dialog)
	{
		
	}
}

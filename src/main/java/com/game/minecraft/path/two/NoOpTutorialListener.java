/*
 * Tutorial listener that does nothing; the task passed in is not stored.
 */
package com.game.minecraft.path.two;

class NoOpTutorialListener implements TutorialListener
{
	NoOpTutorialListener(ShowTutorialTask showTutorialTask){}
	
	@Override
	public void onTutorialClosed(TutorialDlg dialog){}
}

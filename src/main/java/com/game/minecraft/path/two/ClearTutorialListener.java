/*
 * Resets the activity's layoutResId once a tutorial dialog closes; the dialog argument is not
 * used.
 */
package com.game.minecraft.path.two;

class ClearTutorialListener implements TutorialListener
{
	final SaveCreeperGameActivity activity;
	
	ClearTutorialListener(SaveCreeperGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTutorialClosed(TutorialDlg dialog)
	{
		// -1 marks that no tutorial layout is pending after close.
		activity.layoutResId = -1;
	}
}

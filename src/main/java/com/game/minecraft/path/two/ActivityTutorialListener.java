package com.game.minecraft.path.two;

class ActivityTutorialListener implements TutorialListener
{
	final SaveCreeperGameActivity activity;
	
	ActivityTutorialListener(SaveCreeperGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTutorialClosed(TutorialDlg dialog)
	{
		// Hides the system UI again once the tutorial dialog closes.
		activity.hideSystemUi();
		// The page is not shown again on Repeat or a rebuild.
		new ClearTutorialListener(activity).onTutorialClosed(dialog);
	}
}

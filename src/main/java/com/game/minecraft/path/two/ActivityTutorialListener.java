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
	}
}

package com.game.minecraft.path.two;

class ResetSelectionListener implements TutorialListener
{
	final SaveCreeperGameActivity activity;
	
	ResetSelectionListener(SaveCreeperGameActivity activity)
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

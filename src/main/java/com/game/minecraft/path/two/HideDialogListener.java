package com.game.minecraft.path.two;

import app.sprite.motion.TimelineListener;
import app.sprite.motion.Transformable;

class HideDialogListener implements TimelineListener
{
	final SaveCreeperGameActivity activity;
	
	HideDialogListener(SaveCreeperGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void	onComplete(Transformable anim)
	{
		// At animation end the path controls are hidden and disabled together.
		activity.pathControls.setVisible(false);
		activity.pathControls.setEnabled(false);
	}
}

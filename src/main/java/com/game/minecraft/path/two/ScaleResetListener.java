package com.game.minecraft.path.two;

import app.sprite.motion.TimelineListener;
import app.sprite.motion.Transformable;

class ScaleResetListener implements TimelineListener
{
	final SaveCreeperGameActivity activity;
	
	ScaleResetListener(SaveCreeperGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void	onComplete(Transformable anim)
	{
		// At animation end the dust cloud is hidden and disabled, and the model shrinks to
		// 0.01.
		activity.dustCloud.setVisible(false);
		activity.dustCloud.setEnabled(false);
		activity.playerController.getModel().setScale(0.01f);
	}
}

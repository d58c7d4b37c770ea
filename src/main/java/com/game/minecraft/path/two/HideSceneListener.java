/*
 * Timeline listener that hides whichever animated object just finished; the stored activity
 * reference is not used here.
 */
package com.game.minecraft.path.two;

import app.sprite.motion.TimelineListener;
import app.sprite.motion.Transformable;

class HideSceneListener implements TimelineListener
{
	final SaveCreeperGameActivity activity;
	
	HideSceneListener(SaveCreeperGameActivity activity)
	{ 
		this.activity = activity;
	}
	
	@Override
	public void onComplete(Transformable anim)
	{
		anim.setVisible(false);	
	}
}

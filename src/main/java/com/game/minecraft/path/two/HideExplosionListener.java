/*
 * initWorld sets this timeline listener on the TNT explosion emitter. When the emitter's animation
 * completes, it switches the activity's explosion off, so the next explode can place it and switch
 * it on again.
 */
package com.game.minecraft.path.two;

import app.sprite.motion.TimelineListener;
import app.sprite.motion.Transformable;

class HideExplosionListener implements TimelineListener
{
	final SaveCreeperGameActivity activity;
	
	HideExplosionListener(SaveCreeperGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void	onComplete(Transformable anim)
	{
		// At animation end the explosion is hidden and disabled together.
		activity.explosion.setVisible(false);
		activity.explosion.setEnabled(false);
	}
}

/*
 * Logs an error under the tag CraftPath2; the listener argument is not kept.
 */
package com.game.minecraft.path.two;

import android.util.Log;

class ChartboostFailureTask implements Runnable
{
	ChartboostFailureTask(SaveMenuAdListener adListener)
	{
	}
	
	@Override
	public void run()
	{
		Log.e("CraftPath2", "Failed to load chartboost");
	}
}

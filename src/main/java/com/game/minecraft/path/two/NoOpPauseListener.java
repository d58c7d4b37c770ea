/*
 * Click handler for the pause dialog that does nothing; the dialog is not stored.
 */
package com.game.minecraft.path.two;

import android.view.View;

class NoOpPauseListener implements View.OnClickListener
{
	NoOpPauseListener(PauseDlg dialog)
	{
	}
	
	@Override
	public void onClick(View v)
	{
	}
}

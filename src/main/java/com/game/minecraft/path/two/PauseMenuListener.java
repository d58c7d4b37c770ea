/*
 * Click handler holding a PauseDlg. It sends index 1, the same value onResultButton sends for its
 * menu slot, and tells the listener before the dismiss.
 */
package com.game.minecraft.path.two;

import android.view.View;

class PauseMenuListener implements View.OnClickListener
{
	final PauseDlg dialog;
	
	PauseMenuListener(PauseDlg dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		// Sends option 1; with no listener the dialog stays open.
		if (dialog.listener != null)
		{
			dialog.listener.onIndexChanged(1);
			dialog.dismiss();
		}
	}
}

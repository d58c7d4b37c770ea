/*
 * Click handler holding a PauseDlg. The listener is told before the dismiss, so it runs while the
 * dialog is still showing.
 */
package com.game.minecraft.path.two;

import android.view.View;

class PauseContinueListener implements View.OnClickListener
{
	final PauseDlg dialog;
	
	PauseContinueListener(PauseDlg dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		// Sends option 0; with no listener the dialog stays open.
		if (dialog.listener != null)
		{
			dialog.listener.onIndexChanged(0);
			dialog.dismiss();
		}
	}
}

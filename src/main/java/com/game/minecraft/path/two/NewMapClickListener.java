/*
 * Confirm handler for the new-map dialog: it dismisses the dialog, then hands it to its callback
 * when one is set.
 */
package com.game.minecraft.path.two;

import android.view.View;

class NewMapClickListener implements View.OnClickListener
{
	final NewMapDlg dialog;
	
	NewMapClickListener(NewMapDlg dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		if (dialog.listener != null)
			dialog.listener.onNewMapConfirmed(dialog);
	}
}

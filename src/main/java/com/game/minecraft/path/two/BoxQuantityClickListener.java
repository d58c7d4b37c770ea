/*
 * Click handler for the quantity dialog: it dismisses the dialog first, then passes the dialog to
 * its callback if one is set.
 */
package com.game.minecraft.path.two;

import android.view.View;

class BoxQuantityClickListener implements View.OnClickListener
{
	final BoxQuantityDlg dialog;
	
	BoxQuantityClickListener(BoxQuantityDlg dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		if (dialog.listener != null)
			dialog.listener.onQuantityConfirmed(dialog);
	}
}

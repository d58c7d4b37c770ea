/*
 * Confirm handler for the file name dialog: it dismisses the dialog, then passes the edit field's
 * text to the callback when one is set.
 */
package com.game.minecraft.path.two;

import android.view.View;

class FileNameConfirmListener implements View.OnClickListener
{
	final FileNameDialog dialog;
	
	FileNameConfirmListener(FileNameDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		if (dialog.listener != null)
			dialog.listener.onNameConfirmed(dialog.fileNameEdit.getText().toString());
	}
}

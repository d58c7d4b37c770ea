/*
 * Click handler that only dismisses the file name dialog and never calls its callback.
 */
package com.game.minecraft.path.two;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
	final FileNameDialog dialog;
	
	DismissClickListener(FileNameDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}

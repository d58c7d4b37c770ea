/*
 * Receives the new-map dialog after its confirm button has dismissed it.
 */
package com.game.minecraft.path.two;

public interface NewMapCallback
{
	public void onNewMapConfirmed(NewMapDlg dialog);
}

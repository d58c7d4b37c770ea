/*
 * Receives the quantity dialog after its confirm button has dismissed it.
 */
package com.game.minecraft.path.two;

public interface BoxQuantityCallback
{
	public void onQuantityConfirmed(BoxQuantityDlg dialog);
}

package com.game.minecraft.path.two;

/**
 * BoxSelectHandler uses startY as an index into block textures.
 */
public interface BoxSelectCallback
{
	public void onBoxSelected(BoxSelectDlg 	dialog, int startX, int startY);
}

package com.game.minecraft.path.two;

/**
 * BoxSelectHandler uses id as an index into block textures.
 */
public interface BoxSelectCallback
{
	public void onBoxSelected(BoxSelectDlg 	dialog, int position, int id);
}

package com.game.minecraft.path.two;

class BoxSelectHandler implements BoxSelectCallback
{
	final SaveCreeperWallpaperEditor editor;
	
	BoxSelectHandler(SaveCreeperWallpaperEditor editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void onBoxSelected(BoxSelectDlg 	dialog, int startX, int startY)
	{
		// Toolbar cells 0 and 1 are never reassigned by a box pick.
		int index = editor.toolbar.getSelectedIndex();
		if (index == 0 || index == 1)
			return;
		
		// startY is both the texture index and the cell's data.
		BlockTexture tex = (BlockTexture)editor.blockTextures.getBlockTextures().get(startY);
		editor.toolbar.setCellData(index, tex.name, startY);
		// Only 1004 selects tool 1004; any other block selects 1001.
		if (startY == 1004)
			editor.tool = 1004;
		else
			editor.tool = 1001;
	}
}

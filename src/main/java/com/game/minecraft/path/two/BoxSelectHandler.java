package com.game.minecraft.path.two;

class BoxSelectHandler implements BoxSelectCallback
{
	final SaveCreeperWallpaperEditor editor;
	
	BoxSelectHandler(SaveCreeperWallpaperEditor editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void onBoxSelected(BoxSelectDlg 	dialog, int position, int blockType)
	{
		// Toolbar cells 0 and 1 are never reassigned by a box pick.
		int index = editor.toolbar.getSelectedIndex();
		if (index == 0 || index == 1)
			return;
		
		// blockType is both the texture index and the cell's data.
		BlockTexture tex = (BlockTexture)editor.blockTextures.getBlockTextures().get(blockType);
		editor.toolbar.setCellData(index, tex.name, blockType);
		// Only the tree entry selects the tree tool; any other block selects the place tool.
		if (blockType == SaveCreeperWallpaperEditor.TOOL_TREE)
			editor.tool = SaveCreeperWallpaperEditor.TOOL_TREE;
		else
			editor.tool = SaveCreeperWallpaperEditor.TOOL_PLACE;
	}
}

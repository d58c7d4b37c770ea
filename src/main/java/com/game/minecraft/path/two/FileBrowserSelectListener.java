package com.game.minecraft.path.two;

class FileBrowserSelectListener implements SelectionListener
{
	final FileBrowserDialog dialog;
	
	FileBrowserSelectListener(FileBrowserDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onEntryChosen(int index, String fileName, boolean isDirectory)
	{
		// Joins the current directory and the chosen name with "/"; index and isDirectory are ignored,
		// so folders are reported too.
		String path = dialog.adapter.getPath() + "/" + fileName;
		dialog.dismiss();
		if (dialog.listener != null)
			dialog.listener.onPathChosen(path);
	}
}

package com.game.minecraft.path.two;

public class OptionItem {

	public String text;
	public boolean isDirectory;

	/**
	 * Holds the text and directory flag of one list entry; the adapter argument is not stored.
	 */
	public OptionItem(FileBrowserAdapter adapter, String text, boolean isDirectory) {
		this.text = text;
		this.isDirectory = isDirectory;
	}

}

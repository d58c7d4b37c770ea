package com.game.minecraft.path.two;

public class OptionItem {

	public String text;
	public boolean selected;

	/**
	 * Holds the text and selection flag of one list entry; the adapter argument is not stored.
	 */
	public OptionItem(FileBrowserAdapter adapter, String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

}

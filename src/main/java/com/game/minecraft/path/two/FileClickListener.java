/*
 * Records the clicked row's text as the adapter's label, then reports the index and label to the
 * adapter's listener, if one is set, with false as the third argument.
 */
package com.game.minecraft.path.two;

import android.view.View;

class FileClickListener implements View.OnClickListener {

	final FileBrowserAdapter adapter;

	FileClickListener(FileBrowserAdapter owner) {
		adapter = owner;
	}

	@Override
	public void onClick(View v) {
		// The view id is used as the index into adapter.entries, so ids must match entry
		// positions.
		int id = v.getId();
		OptionItem o = (OptionItem) adapter.entries.get(id);
		adapter.label = o.text;
		if (adapter.listener != null) {
			adapter.listener.onEntryChosen(id, adapter.label, false);
		}
	}

}

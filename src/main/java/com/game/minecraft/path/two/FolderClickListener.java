/*
 * Moves the file browser from folder rows: the parent row goes up, and every other row is entered
 * by its name. The adapter does the actual directory change.
 */
package com.game.minecraft.path.two;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    /** File browser used for directory navigation and file selection. */
    final FileBrowserAdapter adapter;

    /** Attach this listener to folder rows so they can go up or open an entry.
     * @param owner file browser adapter
     */
    FolderClickListener(FileBrowserAdapter owner) {
        adapter = owner;
    }

    /** Handle a row click by going to the parent directory or opening the entry.
     * @param v clicked row view
     */
    @Override
    public void onClick(View v) {
        // The view id is the row's position in entries. Only row 0 labelled ".." goes up; any
        // other row is opened by its text.
        int id = v.getId();
        String text = ((OptionItem)adapter.entries.get(id)).text;
        // A row labelled ".." at any position other than 0 is entered by name instead of going up.
        if (id == 0 && text.equals("..")) adapter.goUp();
        else adapter.enterDirectory(text);
    }
}

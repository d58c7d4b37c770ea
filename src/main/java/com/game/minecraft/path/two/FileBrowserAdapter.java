/*
 * Lists one directory for a list view. A ".." row comes first unless the path is "/", then the
 * subdirectories, then the files whose names end with the filter, each group sorted. goUp() and
 * enterDirectory() edit currentPath, reload the list and notify the view. Each row gets a folder
 * or file icon and a click handler object built with this adapter.
 */
package com.game.minecraft.path.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowserAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds OptionItem rows in display order; every loadEntries() call rebuilds it from scratch.
     */
    ArrayList entries = new ArrayList();
    private String currentPath;
    private String extensionFilter;
    String label;
    SelectionListener listener;

    public FileBrowserAdapter(Context c, String init, String extensionMask) {
        context = c;
        inflater = LayoutInflater.from(c);
        currentPath = init;
        extensionFilter = extensionMask;
        loadEntries();
    }

    private void loadEntries() {
        File directory = new File(currentPath);
        File[] alEntries = directory.listFiles();

        entries.clear();
        if (!currentPath.equals("/")) {
            entries.add(new OptionItem(this, "..", true));
        }
        // listFiles() returns null when the path is not a readable directory; the list then holds
        // only the ".." row, or nothing at root.
        if (alEntries == null) {
            return;
        }
        ArrayList directorySet = new ArrayList();
        ArrayList fileSet = new ArrayList();
        for (File entry : alEntries) {
            String name = entry.getName();
            // A null filter keeps every file; otherwise matching is a case-sensitive suffix test,
            // so ".map" keeps "a.map" but not "a.MAP".
            if (entry.isDirectory()) {
                directorySet.add(name);
            } else if (extensionFilter == null || name.endsWith(extensionFilter)) {
                fileSet.add(name);
            }
        }
        // Uses String natural order, so uppercase names sort before lowercase ones.
        Collections.sort(directorySet);
        Collections.sort(fileSet);
        for (String entry : (ArrayList<String>) directorySet) {
            entries.add(new OptionItem(this, entry, true));
        }
        for (String entry : (ArrayList<String>) fileSet) {
            entries.add(new OptionItem(this, entry, false));
        }
    }

    final void goUp() {
        // Cuts at the last slash: "/sdcard/maps" becomes "/sdcard", and "/sdcard", whose slash is
        // at 0, becomes "/".
        int end = currentPath.lastIndexOf('/');
        if (end == 0) {
            currentPath = "/";
        } else {
            currentPath = currentPath.substring(0, end);
        }
        loadEntries();
        notifyDataSetChanged();
    }

    void enterDirectory(String dir) {
        // Avoids a double slash at root: "/" plus "sdcard" gives "/sdcard".
        if (!currentPath.endsWith("/")) {
            currentPath += "/";
        }
        currentPath += dir;
        loadEntries();
        notifyDataSetChanged();
    }

    public String getPath() {
        return currentPath;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call without reusing convertView; the row's id is set to
        // its position.
        View rowView = inflater.inflate(R.layout.file_dialog_list_item, parent, false);
        rowView.setId(position);
        OptionItem oi = (OptionItem)entries.get(position);
        TextView tv = (TextView)rowView.findViewById(R.id.edItemText);
        tv.setText(oi.text);
        ImageView iv = (ImageView)rowView.findViewById(R.id.imgItemImage);
        View.OnClickListener listener;
        if (oi.isDirectory) {
            iv.setImageResource(R.drawable.ic_folder);
            listener = new FolderClickListener(this);
        } else {
            iv.setImageResource(R.drawable.ic_stw_file);
            listener = new FileClickListener(this);
        }
        rowView.setOnClickListener(listener);
        return rowView;
    }
}

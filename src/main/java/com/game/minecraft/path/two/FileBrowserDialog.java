package com.game.minecraft.path.two;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * All fields come from newInstance; after system re-creation they are null, so onAttach dismisses
 * the dialog.
 */
public class FileBrowserDialog extends DialogFragment {
	
	//Default path
	private String defaultPath;
	//Title of dialog
	private String title;
	//Adapter for List
	FileBrowserAdapter adapter;
	//Listener of selected path
	PathCallback listener;
	
	/**
	 * Create instance representation of a dialog
	 * @param context context
	 * @param title title for dialog
	 * @param defaultPath default path, the folder the browser starts in
	 * @param listener listener of the selected path
	 * @return new dialog object
	 */
	public static FileBrowserDialog newInstance(Context context, String title, String defaultPath,
												PathCallback listener) {
		FileBrowserDialog f = new FileBrowserDialog();
		
		//Save all params
		f.defaultPath = defaultPath;
		f.title = title;
		// Built once with the caller's context, so it outlives any view rebuilt in onCreateView.
		f.adapter = new FileBrowserAdapter(context, defaultPath, ".map");
		f.listener = listener;
		
        return f;
    }	
	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fileselect_dialog, container, false);
        
        ((ListView)view.findViewById(R.id.lvFiles)).setAdapter(adapter);
        // The selection listener is reattached every time a view is created.
        adapter.setListener(new FileBrowserSelectListener(this));

        return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// No listener means the dialog dismisses itself on attach.
		if (listener == null) dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(STYLE_NO_TITLE, 0);
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
}

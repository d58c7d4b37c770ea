package com.game.minecraft.path.two;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Fields come only from newInstance; after system re-creation they are null, which the checks
 * below cover.
 */
public class BoxSelectDlg extends DialogFragment implements AdapterView.OnItemClickListener {
	//Reference to listener
	private BoxSelectCallback listener;
	//Adapter to show - provided
	private BaseAdapter adapter;
	//Context; no view is created without it
	private Context context;
	
	/**
	 * Helper function to create and initialize instance of a dialog
	 * @param listener listener to inform about a selection action
	 * @param adapter adapter to fill grid
	 * @param context context
	 * @return new dialog object
	 */
	public static BoxSelectDlg newInstance(BoxSelectCallback listener, BaseAdapter adapter, Context context) {
		BoxSelectDlg f = new BoxSelectDlg();
		f.listener = listener;
		f.context = context;
		f.adapter = adapter;
		return f;
	}	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a context no content view is built.
		if (context == null) return null;
		
        View view = inflater.inflate(R.layout.block_select_dlg, container, false);

        //Fill grid from provided adapter
        GridView gridView = (GridView) view.findViewById(R.id.blocksGrid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        
        return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A dialog without a listener closes as soon as it attaches.
		if (listener == null) dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Applied in onCreate so the style is in place before the window exists.
	    setStyle(STYLE_NO_TITLE, 0);
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Dismisses first, then reports the grid position and the item id narrowed to int.
		dismiss();
		if (listener != null) {
			listener.onBoxSelected(this, position, (int)id);
		}
	}
}

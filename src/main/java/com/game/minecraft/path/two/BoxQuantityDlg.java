package com.game.minecraft.path.two;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

/**
 * Fields are set in newInstance rather than in arguments, so an instance re-created by the system
 * has them null; the checks below handle that.
 */
public class BoxQuantityDlg extends DialogFragment implements ItemClickCallback {
	//Reference to listener
	BoxQuantityCallback listener;
	//Adapter to show - provided
	private ImageItemAdapter adapter;
	//Context; no view is created without it
	private Context context;
	
	/**
	 * Helper function to create and initialize instance of a dialog
	 * @param listener listener to inform about a selection action
	 * @param adapter adapter to fill grid
	 * @param context context
	 * @return new dialog object
	 */
	public static BoxQuantityDlg newInstance(BoxQuantityCallback listener, ImageItemAdapter adapter, Context context) {
		BoxQuantityDlg f = new BoxQuantityDlg();
		f.listener = listener;
		f.context = context;
		f.adapter = adapter;
		adapter.itemClickListener = f;
		return f;
	}	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a context no content view is built.
		if (context == null) return null;
            
        View view = inflater.inflate(R.layout.block_quantity_select_dlg, container, false);

        //Fill grid from provided adapter
        GridView gridView = (GridView) view.findViewById(R.id.blocksGrid);
        gridView.setAdapter(adapter);
        
        //Set confirm button
        ((Button)view.findViewById(R.id.btnOk)).setOnClickListener(new BoxQuantityClickListener(this));
        
        return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A dialog without a listener closes as soon as it attaches.
		if (listener == null) dismiss();
	}
	
	@Override
	public void onItemClicked(ImageItemAdapter adapter, int position) {
		// Dismissed before the callback; the listener receives this dialog and can reach the
		// adapter through getAdapter().
		dismiss();
		if (listener != null) {
			listener.onQuantityConfirmed(this);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // onCreate runs before the dialog window is built, so this style applies to it.
	    setStyle(STYLE_NO_TITLE, 0);
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
	
	// Getter(s) ----------------------------------------------------------------------------------
	
	public ImageItemAdapter getAdapter() {
		return adapter;
	}
}

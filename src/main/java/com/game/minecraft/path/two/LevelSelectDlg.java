package com.game.minecraft.path.two;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class LevelSelectDlg extends DialogFragment implements AdapterView.OnItemClickListener {
	//Reference to listener
	private LevelSelectListener listener;
	//Adapter to show - provided
	private LevelListModel adapter;
	//Context used to get assets
	private Context context;
	
	/**
	 * Helper function to create and initialize instance of a dialog
	 * @param listener listener to inform about a selection action
	 * @param adapter adapter to fill grid
	 * @param context context to assets
	 * @return new dialog object
	 */
	public static LevelSelectDlg newInstance(LevelSelectListener listener, LevelListModel adapter, Context context) {
		LevelSelectDlg f = new LevelSelectDlg();
		f.listener = listener;
		f.context = context;
		f.adapter = adapter;
		return f;
	}	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The context is needed for the title font asset; without it no view is built.
		if (context == null) return null;
		
        View view = inflater.inflate(R.layout.level_select_dlg, container, false);

        //Fill grid from provided adapter
        GridView gridView = (GridView) view.findViewById(R.id.blocksGrid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    	((TextView)view.findViewById(R.id.tvTitle)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/minecraftia.ttf"));
        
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
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling by back press or outside touch is reported through onCancelled; dismiss()
		// after a selection does not trigger this.
		if (listener != null) listener.onCancelled();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only the first getUnlockedCount() positions can be picked; with 3 unlocked, taps on
		// position 3 and above are ignored and the dialog stays open.
		if (position >= adapter.getUnlockedCount()) return;
		dismiss();
		if (listener != null) listener.onLevelSelected(this, position);
	}
}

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
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Context and listener come from newInstance; after system re-creation both are null, so onAttach
 * takes the activity as context and dismisses.
 */
public class PauseDlg extends DialogFragment 
{
	//Context used to get assets
	private Context context;
	//Reference to listener
	IntCallback listener; 
	
	public PauseDlg() {
		new NoOpPauseListener(this);
	}
	
	/**
	 * Helper function to create and initialize instance of a dialog
	 * @param context context to assets
	 * @param listener listener to inform about a selection action
	 * @return new dialog object
	 */
	public static PauseDlg newInstance(Context context, IntCallback listener) {
		PauseDlg f = new PauseDlg();
		f.listener = listener;
		f.context = context;
		return f;
	}	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The font is loaded from assets through the context passed to newInstance.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/minecraftia.ttf");
		
        View view = inflater.inflate(R.layout.pause_dlg, container, false);
        
    	//Set font of title
    	((TextView)view.findViewById(R.id.tvPause)).setTypeface(typeface);
    	
    	//Set buttons
    	((ImageView)view.findViewById(R.id.btnContinue)).setOnClickListener(new PauseContinueListener(this));
    	((ImageView)view.findViewById(R.id.btnMenu)).setOnClickListener(new PauseMenuListener(this));
    	((ImageView)view.findViewById(R.id.btnRepeat)).setOnClickListener(new PauseRepeatListener(this));

        return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (context == null) context = activity;
		// No listener means the dialog dismisses itself on attach.
		if (listener == null) dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(STYLE_NO_TITLE, 0);
	    // Set in onCreate, before the dialog window is built.
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling by back press or outside touch reports index 0 to the listener.
		if (listener != null) listener.onIndexChanged(0);
	}
}

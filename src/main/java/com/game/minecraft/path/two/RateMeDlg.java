/*
 * Non-cancelable rate prompt whose newInstance stores the listener and asset context that onAttach
 * and onCreateView read later. onCreateView styles the message and three buttons with one asset
 * font, and wires the yes, no and later buttons to separate listener classes that each receive
 * this dialog. Without a listener, the dialog dismisses itself on attach.
 */
package com.game.minecraft.path.two;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class RateMeDlg extends DialogFragment {
	
	//Reference to listener
	RateMeListener listener;
	//Context used to get assets
	private Context context;
	
	/**
	 * Create instance representation of a dialog
	 * @param listener listener of the chosen answer
	 * @param context context to get resources
	 * @return new dialog object
	 */
	public static RateMeDlg newInstance(RateMeListener listener, Context context) {
		RateMeDlg f = new RateMeDlg();
		f.listener = listener;
		f.context = context;
		
        return f;
    }	
	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A dialog re-created by the system has no context, because newInstance never ran for it,
		// so no view is built.
		if (context == null) return null;
		
		// Loaded once and shared by the message text and all three buttons.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/minecraftia.ttf");
		
        View view = inflater.inflate(R.layout.rate_dlg, container, false);
        
        //Set fonts and button clicks
        ((TextView)view.findViewById(R.id.textView1)).setTypeface(typeface);
        
        // One Button variable is reused for each of the three buttons in turn.
        Button btn = (Button)view.findViewById(R.id.btnYes);
        btn.setTypeface(typeface);
        btn.setOnClickListener(new RateMeRateListener(this));
        
        btn = (Button)view.findViewById(R.id.btnNo); 
        btn.setTypeface(typeface);
        btn.setOnClickListener(new RateMeDismissListener(this));
        
        btn = (Button)view.findViewById(R.id.btnLater);
        btn.setTypeface(typeface);
      	btn.setOnClickListener(new RateMeLaterListener(this));

        return view;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (listener == null) dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Back presses and outside touches cannot close it, so the user has to answer through the
	    // buttons.
	    setCancelable(false);
	    setStyle(STYLE_NO_TITLE, 0);
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
}

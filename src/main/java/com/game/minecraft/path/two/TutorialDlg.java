/*
 * A DialogFragment whose content is inflated from a layout chosen by the caller. newInstance
 * stores the listener, context and layout in plain fields rather than fragment arguments. onCreate
 * sets a frameless style. onCreateView inflates the page, applies the game font to any tvTutorial
 * text and makes the whole root view clickable. Every dismissal, whether from that click or
 * otherwise, ends in onDismiss, which reports to the listener.
 */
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
import android.widget.TextView;

/**
 * Shows one tutorial page, the layout given to newInstance; a tap anywhere on it closes it, and
 * the listener hears of every close. Context and listener come only from newInstance; after system
 * re-creation they are null, and onAttach dismisses.
 */
public class TutorialDlg extends DialogFragment implements View.OnClickListener
{
	//Context used to get assets
	private Context context;
	//Reference to listener
	private TutorialListener listener;
	//Layout of the page
	private int layoutRes;
	
	/**
	 * Helper function to create and initialize instance of a dialog
	 * @param listener listener to inform when the page closes
	 * @param context context to assets
	 * @param layoutRes layout of the page to show
	 * @return new dialog object
	 */
	public static TutorialDlg newInstance(TutorialListener listener, Context context, int layoutRes) {
		TutorialDlg f = new TutorialDlg();
		f.listener = listener;
		f.context = context;
		f.layoutRes = layoutRes;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, inflate returns the page's own root, and that root becomes the
		// dialog content.
		View view = inflater.inflate(layoutRes, container, false);
		// Pages that name a tvTutorial text get the game's font.
		TextView text = (TextView)view.findViewById(R.id.tvTutorial);
		// The font is created from assets on each inflation, so context must still be set here.
		if (text != null) text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/minecraftia.ttf"));
		view.setOnClickListener(this);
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
	    // STYLE_NO_FRAME removes the standard dialog frame, and the style resource supplies the
	    // window's look.
	    setStyle(STYLE_NO_FRAME, R.style.WindowTitleBackground);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A tap and the back key both end here.
		if (listener != null) listener.onTutorialClosed(this);
	}
}

package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/** Click listener that passes the intent stored on the button to a handler */
@Deprecated
public class a_2 implements View.OnClickListener, b_2
{
	private final b_2 a; //Handler of plus click
	private PlusOneButton b; //View for this action

	//Basic constructor
	@Deprecated
	public a_2(PlusOneButton button, b_2 listener)
	{
		b = button;
		this.a = listener;
	}

	/**
	 * Starts the intent for a result only when hosted by an Activity and the intent is non-null;
	 * otherwise nothing happens.
	 */
	@Deprecated
	@Override
	public void a(Intent intent)
	{
	    Context context = b.getContext();
	    if ((context instanceof Activity) && (intent != null))
	    	((Activity) context).startActivityForResult(intent, b.e);
	  }
	
	//Click event
	@Deprecated
	@Override
	public void onClick(View paramView)
	{
		// The tag must hold an Intent or null, or this cast throws.
		Intent intent = (Intent)b.a.getTag(); //Take stored intent
		if (a != null) //Send intent to listener
			a.a(intent);
		else
			a(intent); //Or work local
	}
}

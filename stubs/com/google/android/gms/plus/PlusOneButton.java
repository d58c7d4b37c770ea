package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Play services +1 button: a plain frame holding the view that keeps the
 * click intent in its tag (a) and the request code for the result (e). It shows no +1 count.
 */
public class PlusOneButton extends FrameLayout
{
	/** View whose tag holds the intent a click sends. */
	protected View a;
	/** Request code used when the intent is started for a result. */
	protected int e;

	public PlusOneButton(Context context)
	{
		super(context);
		a = new View(context);
		addView(a);
	}
}

package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial. It never has an ad: a(request) reports a failed
 * load (error 3, no fill) to the listener, a() answers false, and b() shows nothing.
 */
public class InterstitialAd
{
	/** Error code of a load that found no ad. */
	public static final int ERROR_NO_FILL = 3;

	private a listener;

	/** The context is not used: no ad view is ever made. */
	public InterstitialAd(Context context)
	{
	}

	/** Sets the listener that hears about loads and closes. */
	public void a(a listener)
	{
		this.listener = listener;
	}

	/** Loads an ad: there is none, so the listener hears of a failed load. */
	public void a(e request)
	{
		if (listener != null)
			listener.a(ERROR_NO_FILL);
	}

	/** Whether an ad is loaded and can be shown; never. */
	public boolean a()
	{
		return false;
	}

	/** Shows the loaded ad; with none loaded nothing shows. */
	public void b()
	{
	}
}

package com.chartboost.sdk;

import com.chartboost.sdk.h.c;

/**
 * Stand-in for the Chartboost interstitial service. It never has an ad: caching or showing an
 * interstitial at a location reports NO_AD_FOUND to the delegate, if one is set and it asks for
 * the request.
 */
public class e
{
	private static f delegate;

	/** Sets the delegate that hears about interstitials. */
	public static void a(f listener)
	{
		delegate = listener;
	}

	/** Caches an interstitial for the location. */
	public static void a(String location)
	{
		noAd(location);
	}

	/** Shows the cached interstitial of the location. */
	public static void c(String location)
	{
		noAd(location);
	}

	private static void noAd(String location)
	{
		f listener = delegate;
		if (listener != null && listener.k(location))
			listener.a(location, c.NO_AD_FOUND);
	}
}

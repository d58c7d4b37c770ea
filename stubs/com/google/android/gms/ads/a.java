package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener. a() is called when an ad closes, a(int) when a load
 * fails with the given error code, d() when an ad has loaded. Each does nothing here.
 */
public abstract class a
{
	public void a()
	{
	}

	public void a(int errorCode)
	{
	}

	public void d()
	{
	}
}

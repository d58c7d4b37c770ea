package com.chartboost.sdk;

import com.chartboost.sdk.h.c;

/**
 * Stand-in for the Chartboost delegate. a(location, error) hears of a failed interstitial load,
 * f(location) of a cached one, i(location) of one shown, l(location) of one dismissed; k(location)
 * is asked before a request and answers true. The callbacks do nothing here.
 */
public class f
{
	public void a(String location, c error)
	{
	}

	public void f(String location)
	{
	}

	public void i(String location)
	{
	}

	public boolean k(String location)
	{
		return true;
	}

	public void l(String location)
	{
	}
}

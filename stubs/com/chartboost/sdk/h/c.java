package com.chartboost.sdk.h;

/**
 * Stand-in for the Chartboost impression error passed to a failed-load callback.
 */
public enum c
{
	/** No ad was found for the location. */
	NO_AD_FOUND
}

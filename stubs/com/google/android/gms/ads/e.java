package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Google Mobile Ads request, made by the builder d. It only keeps the test devices
 * it was built with.
 */
public class e
{
	final List<String> testDevices;

	e(List<String> testDevices)
	{
		this.testDevices = new ArrayList<String>(testDevices);
	}
}

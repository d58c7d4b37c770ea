package com.google.android.gms.ads;

import java.util.ArrayList;

/**
 * Stand-in for the Google Mobile Ads request builder: b(id) adds a test device, a() builds the
 * request.
 */
public class d
{
	private final ArrayList<String> testDevices = new ArrayList<String>();

	public d b(String deviceId)
	{
		testDevices.add(deviceId);
		return this;
	}

	public e a()
	{
		return new e(testDevices);
	}
}

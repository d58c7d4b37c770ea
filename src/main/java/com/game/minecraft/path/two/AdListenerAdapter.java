/*
 * Forwards callbacks to a SaveCreeperMenuActivity: a() sets its loading view visible and clears
 * the app's pendingInterstitial flag, and d() calls interstitialAd.b() only while that flag is
 * set, clearing it first.
 */
package com.game.minecraft.path.two;

import com.google.android.gms.ads.a;

class AdListenerAdapter extends a
{
	final SaveCreeperMenuActivity activity;

	AdListenerAdapter(SaveCreeperMenuActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void a()
	{
		super.a();
		activity.setLoadingVisible(true);
		activity.app.pendingInterstitial = false;
	}

	@Override
	public void a(int i)
	{
		super.a(i);
	}

	@Override
	public void d()
	{
		super.d();
		if(activity.app.pendingInterstitial)
		{
			activity.app.pendingInterstitial = false;
			activity.interstitialAd.b();
		}
	}
}

/*
 * Runs as a task: calls into the Chartboost and Google Mobile Ads packages, then hides the
 * activity's loading view and shows the pending tutorial layout.
 */
package com.game.minecraft.path.two;

class AdLoaderTask implements Runnable
{
	final SaveCreeperGameActivity activity;
	
	AdLoaderTask(SaveCreeperGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		com.chartboost.sdk.e.a("Default");
		com.google.android.gms.ads.d builder = new com.google.android.gms.ads.d();
		builder.b("E4E0AD07399D98A157F29105A487EAEE");
		builder.b("B31DA863CEF87065D4AD767F65A03595");
		com.google.android.gms.ads.e adRequest = builder.a();
		activity.interstitialAd.a(adRequest);
		activity.setLoadingVisible(false);
		// A layout id of -1 skips the tutorial.
		if (activity.layoutResId != -1)
			activity.showTutorial(activity.layoutResId);
	}
}

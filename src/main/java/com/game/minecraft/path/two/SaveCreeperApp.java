package com.game.minecraft.path.two;

import android.app.Application;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Application holding a shared fair lock and a ready flag.
 */
public class SaveCreeperApp extends Application
{
	public boolean ready;
	/**
	 * Fair lock: waiting threads acquire it roughly in arrival order.
	 */
	public ReentrantLock lock = new ReentrantLock(true);
	/**
	 * The menu shows a Chartboost interstitial once it is cached, until one has been dismissed.
	 */
	public boolean showAdWhenCached = true;
	/**
	 * Set when the menu asks for an interstitial; the first load shows it and clears the flag.
	 */
	public boolean pendingInterstitial;
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.ready = false;
	}
}

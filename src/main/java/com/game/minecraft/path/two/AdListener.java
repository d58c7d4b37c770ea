/*
 * Subclasses override onAdFailedToLoad; the a(int) override only forwards to it, passing the error
 * code unchanged.
 */
package com.game.minecraft.path.two;

/**
 * The game's interstitial listener on the ads library's one: a() when the ad has closed, d() when
 * one has loaded, and the library's a(int) passed on as onAdFailedToLoad.
 */
class AdListener extends com.google.android.gms.ads.a {

    @Override
    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    /** No ad came; nothing to do by default.
     * @param errorCode ad error code
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}

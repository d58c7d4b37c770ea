/*
 * Ties SDK callbacks to the menu activity through activity.app.showAdWhenCached: l clears that
 * flag, f passes s to e.c only while the flag is still set, and k always returns true.
 */
package com.game.minecraft.path.two;

/**
 * Chartboost callbacks for the game's menu. Every override calls the superclass first.
 */
class SaveMenuAdListener extends com.chartboost.sdk.f {
    SaveMenuAdListener(SaveCreeperMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean k(String s) {
        super.k(s);
        return true;
    }

    @Override
    public void l(String s) {
        super.l(s);
        activity.app.showAdWhenCached = false;
    }

    @Override
    public void i(String s) {
        super.i(s);
    }

    @Override
    public void a(String s, com.chartboost.sdk.h.c error) {
        super.a(s, error);
        // The failure handling is posted to activity.handler, so ChartboostFailureTask runs on
        // that handler's thread, not inside this callback.
        activity.handler.post(new ChartboostFailureTask(this));
    }

    @Override
    public void f(String s) {
        super.f(s);
        if (activity.app.showAdWhenCached) {
            com.chartboost.sdk.e.c(s);
        }
    }

    final SaveCreeperMenuActivity activity;
}

package com.game.minecraft.path.two;

/**
 * Ad callbacks for the creeper game. Only a() acts, by refreshing the game and moving on; the
 * other overrides keep the default handling.
 */
class SaveCreeperAdListener extends com.game.minecraft.path.two.AdListener {
    /** Activity that owns the game state. */
    final SaveCreeperGameActivity activity;

    /** Create an ad listener that continues the game in the given activity.
     * @param a activity reference
     */
    SaveCreeperAdListener(SaveCreeperGameActivity a) {
        super();
        activity = a;
    }

    /** Continue the game once this ad callback fires. */
    @Override
    public void a () {
        super.a();
        activity.setLoading(true);
        activity.reloadLevel();
    }

    /** Keep the default handling of a failed load.
     * @param errorCode ad error code
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    /** Keep the default behaviour of this callback. */
    @Override
    public void d() {
        super.d();
    }
}

package com.game.minecraft.path.two;

class SaveCreeperCallback implements IntCallback {
    /** Activity that owns the game state. */
    final SaveCreeperGameActivity activity;

    /** Create a callback that reacts to the selected index.
     * @param a activity reference
     */
    SaveCreeperCallback(SaveCreeperGameActivity a) {
        activity = a;
    }

    /** Reset the state, finish the activity or advance the level step depending on the index.
     * @param index selected index
     */
    @Override
    public void onIndexChanged(int index) {
        // Index 0 resets gameState, 1 finishes the activity and 2 advances the level step. Any
        // other index is ignored.
        switch (index) {
        case 0:
            activity.gameState = SaveCreeperGameActivity.STATE_PLAY;
            break;
        case 1:
            activity.finish();
            break;

        case 2:
            activity.levelStep++;
            activity.setLoading(true);

            // Any step of 1 or more takes this branch. For example, 0 becomes 1, is reset to 0,
            // gameState becomes 6 and an ad is shown.
            if (activity.levelStep >= 1) {
                activity.levelStep = 0;
                activity.gameState = 6;
                activity.setLoading(true);
                activity.showAd();
            }
            else {
                activity.reloadLevel();
            }
            break;
        }
    }
}

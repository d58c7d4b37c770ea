package com.game.minecraft.path.two;

/**
 * Forwards each confirmed name to the activity. The activity reference is its only state.
 */
class MainActivityTextBridge implements FileNameCallback {
    /** Activity that receives the confirmed name. */
    final MainActivity activity;

    /** Create the bridge that forwards confirmed names to the activity.
     * @param owner outer activity
     */
    MainActivityTextBridge(MainActivity owner) {
        activity = owner;
    }

    /** Pass the confirmed name on to the activity. */
    @Override
    public void onNameConfirmed(String name) {
        activity.saveMap(name);
    }
}

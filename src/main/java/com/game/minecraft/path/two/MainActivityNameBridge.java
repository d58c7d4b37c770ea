package com.game.minecraft.path.two;

class MainActivityNameBridge implements PathCallback {
    /** Activity that receives the chosen path. */
    final MainActivity activity;

    /** Create the bridge that forwards chosen paths to the activity.
     * @param owner outer activity
     */
    MainActivityNameBridge(MainActivity owner) {
        activity = owner;
    }

    /** Store the chosen path on the activity and pass it on. */
    @Override
    public void onPathChosen(String name) {
        // The path is stored first, so the handler that follows can already read fileName.
        activity.fileName = name;
        activity.loadMap(name);
    }
}

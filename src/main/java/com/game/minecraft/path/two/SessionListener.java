package com.game.minecraft.path.two;

import app.sprite.Sprite;
import app.sprite.core.SpriteListener;

class SessionListener implements SpriteListener {
    /** Activity whose terrain gets the undone change. */
    final MainActivity activity;

    /** Create a listener bound to the activity.
     * @param a outer activity
     */
    SessionListener(MainActivity a) {
        activity = a;
    }

    /** Put back the last removed block kept in the activity's undo stack.
     * @param session reporting sprite
     */
    @Override
    public void onPress(Sprite session) {
        VoxelChange change = activity.worldLights.pop();
        if (change != null) {
            activity.voxelWorld.placeVoxel(change.x, change.y, change.z, change.block, true);
        }
    }

    @Override
    public void onRelease(Sprite session) {
    }
}

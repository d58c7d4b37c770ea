/*
 * Sprite listener for the undo button. Each press pops the newest removed block and places it
 * back; release does nothing.
 */
package com.game.minecraft.path.two;

import app.sprite.Sprite;
import app.sprite.core.SpriteListener;

class UndoButtonListener implements SpriteListener {
    /** Activity whose terrain gets the undone change. */
    final MainActivity activity;

    /** Create a listener bound to the activity.
     * @param owner outer activity
     */
    UndoButtonListener(MainActivity owner) {
        activity = owner;
    }

    /** Put back the last removed block kept in the activity's undo stack.
     * @param sprite reporting sprite
     */
    @Override
    public void onPress(Sprite sprite) {
        VoxelChange change = activity.undoStack.pop();
        if (change != null) {
            // Passing true as forceRebuild rebuilds even a chunk that already has a pending mesh.
            // Placement returns false if the cell has been filled again.
            activity.voxelWorld.placeVoxel(change.x, change.y, change.z, change.block, true);
        }
    }

    @Override
    public void onRelease(Sprite sprite) {
    }
}

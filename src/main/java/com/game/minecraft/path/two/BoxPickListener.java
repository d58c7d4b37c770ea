/*
 * Keeps the touch coordinates from when the picker opened and uses them on pick, so the fill lands
 * where the touch was.
 */
package com.game.minecraft.path.two;

/**
 * The fill tool's block pick: fills at the touch point that opened the picker with the picked
 * block type.
 */
class BoxPickListener implements BoxSelectCallback {
    final MainActivity activity;
    final int x, y;

    BoxPickListener(MainActivity owner, int x, int y) {
        activity = owner;
        this.x = x;
        this.y = y;
    }

    /**
     * The id is the block type, narrowed to byte as useToolAt does. Tools and items, from 1000
     * on, are no block type and fill nothing.
     */
    @Override
    public void onBoxSelected(BoxSelectDlg box, int item, int id) {
        // Example: id 12 fills with block type 12, while id 1005 does nothing.
        if (id < 1000) {
            activity.fillBlockAt(x, y, (byte) id);
        }
    }
}

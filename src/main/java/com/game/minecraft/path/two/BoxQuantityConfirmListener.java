/*
 * Rebuilds the list from scratch on every confirm, so an item set to 0 drops out of the map's
 * points.
 */
package com.game.minecraft.path.two;

/**
 * Stores the quantities typed in the box quantity dialog as the map's points: one IntPair of item
 * id and quantity for each item with a quantity above 0.
 */
class BoxQuantityConfirmListener implements BoxQuantityCallback {
    final MainActivity activity;

    BoxQuantityConfirmListener(MainActivity owner) {
        activity = owner;
    }

    @Override
    public void onQuantityConfirmed(BoxQuantityDlg dialog) {
        activity.currentMap.points.clear();
        for (ImageItem item : dialog.getAdapter().items) {
            // Example: quantities 3, 0 and 5 give two pairs, in the adapter's item order.
            if (item.quantity > 0) {
                IntPair pair = new IntPair();
                pair.first = item.itemId;
                pair.second = item.quantity;
                activity.currentMap.points.add(pair);
            }
        }
    }
}

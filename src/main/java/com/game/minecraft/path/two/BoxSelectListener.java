package com.game.minecraft.path.two;

class BoxSelectListener implements BoxSelectCallback {
    /** Activity whose current mode receives the selection. */
    final MainActivity activity;
     
    /** Create the listener that applies box selections to the activity.
     * @param a outer activity
     */
    BoxSelectListener(MainActivity a) {
        activity = a;
    }

    /** Apply the selected texture option to the current mode unless the mode is 0 or 1.
     * @param box picker dialog
     * @param item selected item
     * @param id index of the selected texture option
     */
    @Override
    public void onBoxSelected(BoxSelectDlg box, int item, int id) {
        // Modes 0 and 1 ignore selections. Other modes receive the selected texture and its id.
        int mode = activity.modeController.getMode();
        
        if (mode == 0 || mode == 1) {
            return;
        }
        
        // id indexes textureList items, so it must be within that list.
        TextureOption t = (TextureOption)activity.textureList.getItems().get(id);
        
        activity.modeController.apply(mode, t.texture, Integer.valueOf(id));
    }
}

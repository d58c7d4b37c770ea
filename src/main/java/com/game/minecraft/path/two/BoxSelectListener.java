package com.game.minecraft.path.two;

class BoxSelectListener implements BoxSelectCallback {
    /** Activity whose selected toolbar cell receives the selection. */
    final MainActivity activity;
     
    /** Create the listener that applies box selections to the activity.
     * @param owner outer activity
     */
    BoxSelectListener(MainActivity owner) {
        activity = owner;
    }

    /** Apply the selected block texture to the selected toolbar cell unless it is cell 0 or 1.
     * @param box picker dialog
     * @param item selected item
     * @param id key of the selected block texture
     */
    @Override
    public void onBoxSelected(BoxSelectDlg box, int item, int id) {
        // Cells 0 and 1 ignore selections. Other cells receive the selected texture and its id.
        int cell = activity.itemBar.getSelectedIndex();
        
        if (cell == 0 || cell == 1) {
            return;
        }
        
        // id is a key of the block textures, so it must be one of them.
        BlockTexture t = (BlockTexture)activity.textureRegistry.getBlockTextures().get(id);
        
        activity.itemBar.setCellData(cell, t.name, Integer.valueOf(id));
    }
}

package com.game.minecraft.path.two;

class WallpaperBoxListener implements BoxSelectCallback {
    final SaveCreeperWallpaperEditor editor;
    final int x;
    final int y;

    WallpaperBoxListener(SaveCreeperWallpaperEditor edit, int x, int y) {
        editor = edit;
        this.x = x;
        this.y = y;
    }

    /**
     * Only the picked block type reaches SetBlockTask. It runs on a new thread so this callback
     * returns at once.
     */
    @Override
    public void onBoxSelected(BoxSelectDlg boxSelectDlg, int position, int blockType) {
        new Thread(new SetBlockTask(this, blockType)).start();
    }
}

package com.game.minecraft.path.two;

class WallpaperBoxListener implements BoxSelectCallback {
    final SaveCreeperWallpaperEditor editor;
    final int firstIndex;
    final int secondIndex;

    WallpaperBoxListener(SaveCreeperWallpaperEditor edit, int first, int second) {
        editor = edit;
        firstIndex = first;
        secondIndex = second;
    }

    /**
     * Only the second value reaches ByteTask. It runs on a new thread so this callback returns at
     * once.
     */
    @Override
    public void onBoxSelected(BoxSelectDlg boxSelectDlg, int first, int second) {
        ByteTask bt = new ByteTask(this, second);
        Thread t = new Thread(bt);
        t.start();
    }
}

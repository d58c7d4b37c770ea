package com.game.minecraft.path.two;

import android.os.Environment;

class NewMapListener implements NewMapCallback {

    final MainActivity activity;

    NewMapListener(MainActivity owner) {
        activity = owner;
    }

    /**
     * Argument order must match NewMapTask's constructor. fileName is assigned before start(), so
     * it is already set when the thread begins.
     */
    @Override
    public void onNewMapConfirmed(NewMapDlg dlg) {
        int size = dlg.getMapSize();
        int iter = dlg.getIterations();
        int seaLevel = dlg.getWaterLevel();
        int heightDifference = dlg.getHeightDifference();
        int heightMargin;
        try {
            heightMargin = dlg.getMaxHeightMargin();
        } catch (NumberFormatException e) {
            // An empty or unreadable margin generates nothing; the dialog is already closed.
            return;
        }
        activity.worker = new Thread(new NewMapTask(this, size, iter, seaLevel, heightDifference, heightMargin));
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "SaveTheCreeper";
        activity.fileName = folder + "/" + "newMap.map";
        activity.worker.start();
    }
}

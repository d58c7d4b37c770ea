/*
 * The level dialog calls one of two things: a chosen position along with the dialog, or a bare
 * cancel.
 */
package com.game.minecraft.path.two;

/**
 * Told which level was picked in the level select dialog, or that it was cancelled.
 */
public interface LevelSelectListener {

    void onLevelSelected(LevelSelectDlg dialog, int position);

    void onCancelled();
}

/*
 * Receives a chosen entry as an int, its path and whether it is a directory.
 */
package com.game.minecraft.path.two;

public interface SelectionListener {

    void onEntryChosen(int which, String path, boolean isDirectory);
}

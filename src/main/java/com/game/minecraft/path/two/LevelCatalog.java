/*
 * Static table. NewMapTask reads a row's first three entries as a generated map's size, loadLevel
 * reads a row's fourth entry, and the game's next button stops after the last row.
 */
package com.game.minecraft.path.two;

/**
 * Map sizes, one row per size of the new-map dialog (small, normal, big), each as width (x
 * around), height (y pole to pole) and depth (z shells). Heights give cells about as tall in
 * angle as they are wide. The fourth entry is the game's built-in level of that size (LevelIo
 * file). blockSize is the edge of one block of the figure models; a model unit is a sixteenth
 * of it.
 */
public class LevelCatalog {
    public static final int[][] levels = {
        {37, 19, 18, R.raw.level_1},
        {55, 28, 18, R.raw.level_2},
        {73, 37, 18, R.raw.level_3}
    };
    public static final float blockSize = 0.125f;
}

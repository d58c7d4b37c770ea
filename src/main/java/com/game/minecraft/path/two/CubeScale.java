package com.game.minecraft.path.two;

/**
 * Other names for LevelCatalog's table: spawns and offsets are its map size rows, size its block
 * edge.
 */
public class CubeScale {
    public static final float size = LevelCatalog.blockSize;
    public static final int[][] spawns = LevelCatalog.levels;
    public static final int[][] offsets = LevelCatalog.levels;
}

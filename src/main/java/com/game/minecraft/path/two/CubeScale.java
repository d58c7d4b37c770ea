/*
 * Copied from LevelCatalog.blockSize when the class is initialised.
 */
package com.game.minecraft.path.two;

/**
 * The edge of one grid cube of CubeMeshBuilder.addGridCube: LevelCatalog's block edge.
 */
public class CubeScale {
    public static final float size = LevelCatalog.blockSize;
}

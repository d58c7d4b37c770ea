/*
 * The undo entry that removeVoxel records and the undo button uses to place the block back.
 */
package com.game.minecraft.path.two;

/**
 * One cell and the block byte it held before it was removed.
 */
public class VoxelChange {
    public int x;
    public int y;
    public int z;
    public byte block;

    public VoxelChange(int x, int y, int z, byte block) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.block = block;
    }
}

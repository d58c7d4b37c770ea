/*
 * Mutable cell coordinate: set and add change it in place, so callers copy it before keeping it,
 * as CoalBurner does with its reused cursor.
 */
package com.game.minecraft.path.two;

/**
 * A cell of the [x][y][z] block map. Two positions are equal when all three coordinates match.
 */
public class BlockPos {
    public int x;
    public int y;
    public int z;

    public BlockPos() {
    }

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(BlockPos other) {
        this(other.x, other.y, other.z);
    }

    public void set(BlockPos other) {
        set(other.x, other.y, other.z);
    }

    public void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Adds other coordinate by coordinate, with no wrapping; callers wrap x themselves.
     */
    public void add(BlockPos other) {
        // Example: (0, 5, 2) plus (-1, 0, 0) gives (-1, 5, 2), which the caller must wrap.
        this.x += other.x;
        this.y += other.y;
        this.z += other.z;
    }

    public boolean matches(int x, int y, int z) {
        return this.x == x && this.y == y && this.z == z;
    }

    @Override
    public boolean equals(Object o) {
        // null or another type is never equal, since instanceof is false for null.
        if (!(o instanceof BlockPos)) {
            return false;
        }
        BlockPos other = (BlockPos) o;
        return matches(other.x, other.y, other.z);
    }
}

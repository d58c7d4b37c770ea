/*
 * Plain holder for a walker's cell and step count: pos is built from the constructor's x, y and z,
 * and steps starts at zero.
 */
package com.game.minecraft.path.two;

/**
 * One water walker of a WalkerSystem: the cell it is in and the steps it has taken. The system
 * argument is not stored.
 */
class Walker {
    public BlockPos pos;
    public int steps;

    Walker(WalkerSystem system, int x, int y, int z) {
        this.pos = new BlockPos(x, y, z);
    }
}

/*
 * Holds an index and a BlockPos; the constructor ignores its Route argument.
 */
package com.game.minecraft.path.two;

class Waypoint {
    public int index;
    public BlockPos position;

    Waypoint(Route route) {}
}

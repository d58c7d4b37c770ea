package com.game.minecraft.path.two;

/**
 * Mutable holder. start and end are created non-null, so they can be set in place.
 */
public class PathState {
    /** End position of the path. */
    public BlockPos end;
    /** Step counter of the path. */
    public int steps;
    /** Completion flag of the path. */
    public boolean done;
    /** Start position of the path. */
    public BlockPos start;

    /** Create an empty path state. */
    public PathState() {
        start = new BlockPos();
        end = new BlockPos();
        steps = 0;
        done = false;
    }
}

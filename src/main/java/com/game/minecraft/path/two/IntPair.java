/*
 * Mutable pair of ints; both fields start at 0 and no value is checked.
 */
package com.game.minecraft.path.two;

/**
 * A pair of ints; in LevelData.points, first is an item id and second its quantity.
 */
public class IntPair {
    public int first;
    public int second;
}

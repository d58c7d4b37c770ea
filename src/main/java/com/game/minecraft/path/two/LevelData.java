/*
 * Holds a level as LevelIo reads and writes it: the map indexed [x][y][z] with its three sizes,
 * start and end positions, IntPair points, and two counts that start at 0.
 */
package com.game.minecraft.path.two;

import java.util.ArrayList;

public class LevelData {
    public BlockPos end;
    public int currentCount;
    public int depth;
    public int height;
    public byte[][][] map;
    public ArrayList points;
    public BlockPos start;
    public int targetCount;
    public int width;

    public LevelData() {
        this.targetCount = 0;
        this.currentCount = 0;
        this.start = new BlockPos();
        this.end = new BlockPos();
        this.points = new ArrayList();
    }
}

package com.game.minecraft.path.two;

/**
 * Callback that receives the terrain once it is ready.
 */
public interface LevelListener {
    /** Receives the terrain.
     * @param level terrain
     */
    void onLevelReady(VoxelTerrain level);
}

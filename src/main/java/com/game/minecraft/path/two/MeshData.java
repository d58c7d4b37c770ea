package com.game.minecraft.path.two;

/**
 * Holds mesh buffers and grid sizes. The constructor sets no field.
 */
class MeshData {
    public float[] positions;
    public float[] normals;
    public float[] colors;

    public int[] indices;
    public int count;
    public int stride;

    public int xSize;
    public int ySize;
    public int zSize;

    MeshData(VoxelTerrain terrain) {}
}

package com.game.minecraft.path.two;

/**
 * Holds mesh buffers and the write cursors into them. The constructor sets no field.
 */
class MeshData {
    public float[] positions;
    public float[] normals;
    public float[] colors;

    public int[] indices;
    public int vertexCursor;
    public int indexCursor;
    public int normalCursor;
    public int colorCursor;
    public int vertexBase;

    MeshData(VoxelTerrain terrain) {}
}

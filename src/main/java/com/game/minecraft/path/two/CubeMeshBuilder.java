/*
 * Appends axis-aligned boxes to vertex, index and UV arrays supplied by the caller, one quad per
 * box face, so many boxes can be packed into one mesh. The four public counters hold the write
 * positions, and both add methods share them. Each call writes at the current positions and
 * advances them. reset() rewinds all four to start a new mesh. addCube takes the box size on each
 * call, while addGridCube uses CubeScale.size on all three axes. Each box writes 72 vertex floats,
 * 36 indices and 48 UV floats, and the arrays must have room for them.
 */
package com.game.minecraft.path.two;

public class CubeMeshBuilder {

    /**
     * Counts quads, not boxes: it grows by six on each add call, one per face. Times four, it
     * gives the first vertex number of the face being indexed. It matches vertexCursor / 12 as
     * long as the two start in that ratio, as they do after reset().
     */
    public int cubeCount = 0;
    /**
     * Next free float in the vertex array; with three floats per vertex it is 72n after n boxes.
     */
    public int vertexCursor = 0;
    /**
     * Next free slot in the index array; 36n after n boxes.
     */
    public int indexCursor = 0;
    /**
     * Next free float in the UV array; two floats per vertex, so 48n after n boxes.
     */
    public int uvCursor = 0;

    /**
     * Rewinds all four counters together so later adds overwrite the arrays from slot 0; rewinding
     * only some would make the indices point at the wrong vertices.
     */
    public void reset() {
        cubeCount = 0;
        vertexCursor = 0;
        indexCursor = 0;
        uvCursor = 0;
    }

    /**
     * Writes the box for cell (x, y, z), scaled so it spans x*width to x*width+width on X, and
     * likewise on Y and Z; width 2 and x 3 give X from 6 to 8. In every face, corners 0 and 3 are
     * diagonal opposites, as are corners 1 and 2, and the index loop depends on this. An array
     * that is too short throws ArrayIndexOutOfBoundsException partway through, with the counters
     * already advanced.
     */
    public void addCube(float width, float height, float length, float x, float y, float z,
                        float[] vertices, int[] indices, float[] uvs) {
        //Front
        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length;

        // The lower pair of front corners repeats the upper pair with Y lowered by height, giving
        // the order top-left, top-right, bottom-left, bottom-right.
        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length;

        //Right
        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length;

        // The right face lies in the plane X = x*width+width; corners 0 and 1 differ only in Z,
        // which keeps corners 0 and 3 diagonal.
        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length + length;

        //Back
        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length + length;

        //Left
        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length;

        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length;

        //Bottom
        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length;

        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height;
        vertices[vertexCursor++] = z * length + length;

        //Top
        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length + length;

        vertices[vertexCursor++] = x * width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length;

        vertices[vertexCursor++] = x * width + width;
        vertices[vertexCursor++] = y * height + height;
        vertices[vertexCursor++] = z * length;

        // One pass per face writes that face's two triangles and its four UV pairs, then moves
        // cubeCount on to the next quad.
        for (int i = 0; i < 6; i++) {
            // Fill face indices
            indices[indexCursor++] = cubeCount * 4;
            // Triangles (0,3,2) and (0,1,3) share the 0–3 diagonal; on the front face these are
            // top-left, bottom-right, bottom-left, then top-left, top-right, bottom-right. For the
            // first box's third face cubeCount is 2, which gives 8,11,10,8,9,11.
            indices[indexCursor++] = cubeCount * 4 + 3;
            indices[indexCursor++] = cubeCount * 4 + 2;
            indices[indexCursor++] = cubeCount * 4;
            indices[indexCursor++] = cubeCount * 4 + 1;
            indices[indexCursor++] = cubeCount * 4 + 3;

            // Advanced after the indices, so this face used the old base and the next face starts
            // four vertices later.
            cubeCount++;

            // Fill face UVs
            uvs[uvCursor++] = 0;
            // UV pairs follow corner order as (0,1), (1,1), (0,0), (1,0), so corners 0 and 1 get V
            // = 1 and corners 2 and 3 get V = 0, which maps the whole texture once onto each face.
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 0;
            uvs[uvCursor++] = 0;
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 0;
        }
    }

    /**
     * Uses the same corners, indices and UVs as addCube, but every axis is scaled by
     * CubeScale.size instead of sizes passed per call. Both methods share the counters, so their
     * calls can be mixed in one mesh.
     */
    public void addGridCube(int x, int y, int z, float[] vertices, int[] indices, float[] uvs) {
        //Front
        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        //Right
        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        //Back
        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        //Left
        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        //Bottom
        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        //Top
        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size + CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        vertices[vertexCursor++] = x * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = y * CubeScale.size + CubeScale.size;
        vertices[vertexCursor++] = z * CubeScale.size;

        // Relies on the same corner order as addCube's faces, so changing the corners in either
        // method needs the matching change here.
        for (int i = 0; i < 6; i++) {
            // Fill face indices
            indices[indexCursor++] = cubeCount * 4;
            indices[indexCursor++] = cubeCount * 4 + 3;
            indices[indexCursor++] = cubeCount * 4 + 2;
            indices[indexCursor++] = cubeCount * 4;
            indices[indexCursor++] = cubeCount * 4 + 1;
            indices[indexCursor++] = cubeCount * 4 + 3;

            // Again one quad per face, so each call adds six.
            cubeCount++;

            // Fill face UVs
            uvs[uvCursor++] = 0;
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 0;
            uvs[uvCursor++] = 0;
            uvs[uvCursor++] = 1;
            uvs[uvCursor++] = 0;
        }
    }
}

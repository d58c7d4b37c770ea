// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

import java.util.ArrayList;

/**
 * The triangles of an Object3D: vertex coordinates, texture coordinates, indices and any extra
 * per-vertex attributes for a shader.
 */
public class Mesh {

    final float[] coords;
    final float[] uvs;
    final int[] indices;
    private final ArrayList<VertexAttributes> attributes = new ArrayList<VertexAttributes>();

    Mesh(float[] coords, float[] uvs, int[] indices) {
        this.coords = coords;
        this.uvs = uvs;
        this.indices = indices;
    }

    public void addVertexAttributes(VertexAttributes attrs) {
        attributes.add(attrs);
    }
}

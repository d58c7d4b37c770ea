// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * Extra per-vertex data for a shader: the attribute's name, its values and how many floats
 * belong to one vertex.
 */
public class VertexAttributes {

    final String name;
    final float[] data;
    final int size;

    public VertexAttributes(String name, float[] data, int size) {
        this.name = name;
        this.data = data;
        this.size = size;
    }
}

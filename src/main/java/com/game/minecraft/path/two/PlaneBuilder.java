/*
 * Builds a two-triangle jPCT object from four corners and UVs covering the whole texture, and
 * calls build before returning it.
 */
package com.game.minecraft.path.two;

import com.threed.jpct.Object3D;

/**
 * Builds flat quads centred on the origin in the XY plane, facing along Z, with the whole texture
 * on them.
 */
public class PlaneBuilder {
    public static Object3D createPlane(float width, float height) {
        float w = width / 2;
        float h = height / 2;
        // Corners in the order bottom-left, bottom-right, top-left, top-right; for example,
        // createPlane(2, 1) puts them at x ±1 and y ±0.5.
        float[] vertices = {-w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0};
        float[] uvs = {0, 0, 1, 0, 0, 1, 1, 1};
        // The two triangles share the edge between corner 1 (w, -h) and corner 2 (-w, h).
        int[] indices = {0, 2, 1, 1, 2, 3};
        Object3D plane = new Object3D(vertices, uvs, indices, -1);
        plane.build();
        return plane;
    }
}

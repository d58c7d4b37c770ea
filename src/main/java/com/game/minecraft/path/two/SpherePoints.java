/*
 * Builds one flat xyz array for a latitude-longitude grid of points on a sphere centred at the
 * origin, filling it in a single pass with rows outer and columns inner.
 */
package com.game.minecraft.path.two;

/**
 * Points of a sphere laid out like the block map's columns: vertex y * xSize + x sits at angle
 * x * 2π / xSize around Y and y * π / (ySize - 1) from the pole, as xyz in positions.
 */
public class SpherePoints {
    public float[] positions;

    public static SpherePoints generate(int xSize, int ySize, float radius) {
        SpherePoints source = new SpherePoints();
        source.positions = new float[xSize * ySize * 3];
        int cursor = 0;
        for (int y = 0; y < ySize; y++) {
            // ySize must be at least 2, because with 1 the division is by zero and row 0 gets NaN
            // angles. With ySize 3 the rows sit at 0, π/2 and π, so every point of the first row
            // is (0, r, 0) and the last row collapses near (0, -r, 0).
            float ay = (float) Math.PI * y / (ySize - 1);
            float ring = (float) Math.sin(ay) * radius;
            for (int x = 0; x < xSize; x++) {
                // Columns stop one step short of 2π, so column xSize-1 does not repeat column 0.
                float ax = 2 * (float) Math.PI * x / xSize;
                source.positions[cursor++] = (float) Math.sin(ax) * ring;
                source.positions[cursor++] = (float) Math.cos(ay) * radius;
                source.positions[cursor++] = (float) Math.cos(ax) * ring;
            }
        }
        return source;
    }
}

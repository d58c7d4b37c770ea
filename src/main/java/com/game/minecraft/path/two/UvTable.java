/*
 * Precomputes texture coordinates for square tiles of textureSize pixels in an image of
 * imageResolution pixels. Each tile gets eight floats, six tiles fitting in one 48-float row. The
 * tile position walks along one axis, wraps to the next tile line at the image edge, and carries
 * on across rows instead of restarting.
 */
package com.game.minecraft.path.two;

public class UvTable {
	private float rows[][];
    public UvTable(int textureSize, int imageResolution, int columnsTotal, int rowsTotal) {
        int column = 0;
        int row = 0;
        rows = new float[rowsTotal][48];
        for (int i = 0; i < rowsTotal; i++) {
            int counter = 0;
            for (int j = 0; j < columnsTotal; j++) {
                // Each tile yields four corner pairs inset by one pixel. For example, with
                // textureSize 16 and imageResolution 256 the first tile gives 15/256, 15/256,
                // 1/256, 15/256, 15/256, 1/256, 1/256, 1/256.
                rows[i][counter++] = (float) (row + textureSize - 1)
                        / imageResolution;
                rows[i][counter++] = (float) (column + textureSize - 1)
                        / imageResolution;
                rows[i][counter++] = (float) (row + 1) / imageResolution;
                rows[i][counter++] = (float) (column + textureSize - 1)
                        / imageResolution;
                rows[i][counter++] = (float) (row + textureSize - 1)
                        / imageResolution;
                rows[i][counter++] = (float) (column + 1) / imageResolution;
                rows[i][counter++] = (float) (row + 1) / imageResolution;
                rows[i][counter++] = (float) (column + 1) / imageResolution;
                row += textureSize;
                if (row >= imageResolution) {
                    row = 0;
                    column += textureSize;
                }
            }
        }
    }

    /**
     * row is 1-based, so 0 throws.
     */
    public float[] getRow(int row) {
        return rows[row - 1];
    }
}

/*
 * Builds a terrain block array from random plane splits over the SpherePoints positions.
 * computeVertexWeights starts each vertex at 1000; for each of xRandoms random directions it adds
 * or subtracts 1 according to the side of the plane through the origin the vertex lies on.
 * generateMap turns each weight into a column height, marks a band of rows at both y edges as 10,
 * and fillSurfaceLayers then rewrites the low layers of the remaining rows.
 */
package com.game.minecraft.path.two;

import android.os.SystemClock;

import com.threed.jpct.SimpleVector;

import java.util.Random;

public class MapGenerator {
	/**
	 * Returns blocks indexed [x][y][z], with z rising from 0. arcLength cancels out of each
	 * height, so radius and arcEnd only shape the SpherePoints positions.
	 */
	public static byte[][][] generateMap(int xSize, int ySize, int zSize, float radius, float arcEnd, int xRandoms, int linesLevel, int percent, int defaultDepth) {
		float arcLength = radius - arcEnd;
		float heightAdjustment = percent * 0.01f * arcLength;

		float[] positions = SpherePoints.generate(xSize, ySize, radius).positions;
		int[] weights = computeVertexWeights(positions, xRandoms);

		int minWeight = weights[0];
		int maxWeight = weights[0];
		for (int i = 1; i < weights.length; i++) {
			if (weights[i] < minWeight) {
				minWeight = weights[i];
			}
			if (weights[i] > maxWeight) {
				maxWeight = weights[i];
			}
		}
		// With xRandoms 0 all weights are 1000, so the range is 0 and the fraction becomes 0f/0f,
		// which is NaN. The cast then makes every height 0.
		float weightRange = maxWeight - minWeight;
		float thisHeight = arcLength / zSize;
		float topHeight = arcLength - thisHeight * defaultDepth;
		byte[][][] blocks = new byte[xSize][ySize][zSize];
		for (int y = 0; y < ySize; y++) {
			for (int x = 0; x < xSize; x++) {
				// In blocks this works out to zSize - defaultDepth - percent / 100 * zSize *
				// fraction, with the weights read row-major as y * xSize + x. For example, zSize
				// 64, defaultDepth 4 and percent 25 give height 60 at the lowest weight and 44 at
				// the highest.
				int height = (int) ((topHeight - heightAdjustment * ((weights[y * xSize + x] - minWeight + 0) / weightRange)) / thisHeight);
				int z;
				for (z = 0; z < height; z++) {
					blocks[x][y][z] = (byte) 2;
				}
				if (height > 0) {
					blocks[x][y][height - 1] = (byte) 1;
				}
			}
		}

		// This works out to about ySize / 6 rows, truncated.
		int line = (int) ((float) (Math.PI / 6) / ((float) Math.PI / ySize));
		for (int y = 0; y < line; y++) {
			for (int x = 0; x < xSize; x++) {
				for (int z = 0; z < zSize; z++) {
					// Each non-empty cell in the first and last line rows becomes 10;
					// fillSurfaceLayers skips these rows.
					if (blocks[x][y][z] != 0) {
						blocks[x][y][z] = 10;
					}
					// The mirror row is ySize - y - 1, so the band at the last row matches row 0's.
					if (blocks[x][ySize - y - 1][z] != 0) {
						blocks[x][ySize - y - 1][z] = 10;
					}
				}
			}
		}

		fillSurfaceLayers(linesLevel, blocks, xSize, ySize, zSize, line);

		return blocks;
	}

	private static int[] computeVertexWeights(float[] positions, int xRandoms) {
		Random random = new Random(SystemClock.uptimeMillis());
		int vertexCount = positions.length / 3;
		int[] weights = new int[vertexCount];
		int progress = 0;

		for (int i = 0; i < vertexCount; i++) weights[i] = 1000;

		final SimpleVector v = new SimpleVector();
		final SimpleVector v1 = new SimpleVector();

		for (int i = 0; i < xRandoms; i++) {
			int currentProgress = (int) ((float) i / xRandoms * 100);
			if (currentProgress > progress) {
				progress = currentProgress;
			}

			v.x = random.nextFloat() * 2 - 1;
			v.y = random.nextFloat() * 2 - 1;
			v.z = random.nextFloat() * 2 - 1;

			// Each direction randomly raises the vertices on its positive side by 1 and lowers the
			// rest, or does the reverse; a vertex with a dot product of exactly 0 falls in the
			// else branch.
			int delta = random.nextBoolean() ? 1 : -1;

			for (int j = 0; j < vertexCount; j++) {
				v1.set(positions[j * 3], positions[j * 3 + 1], positions[j * 3 + 2]);
				if (v.calcDot(v1) > 0) {
					weights[j] += delta;
				} else {
					weights[j] -= delta;
				}
			}
		}
		return weights;
	}

	private static void fillSurfaceLayers(int thinLevel, byte[][][] blocks, int xSize, int ySize, int zSize, int skipFirst) {
		// thinLevel is a percentage of zSize; for example, 25 with zSize 100 gives 25 layers.
		int THINLEVEL = (int) (zSize / 100.0f * thinLevel);

		for (int y = skipFirst; y < ySize - skipFirst; y++) {
			for (int x = 0; x < xSize; x++) {
				byte alternating = 2;
				int z;
				// Layers 0 and 1 are set in every processed column whatever its height, so zSize
				// must be at least 2.
				blocks[x][y][0] = SaveCreeperGameActivity.UNDESTRUCTIBLE;
				blocks[x][y][1] = alternating;
				// The scan stops at the first empty layer from 2 up. For example, with height 5
				// and THINLEVEL 10 it stops at z 5, sets layer 4 to 2 and fills layers 5 to 9 with
				// -127; a column already reaching THINLEVEL keeps its layers from 2 up unchanged.
				for (z = 2; (z < THINLEVEL) && (blocks[x][y][z] != 0); z++) {
				}
				if (z < THINLEVEL) {
					blocks[x][y][z - 1] = 2;
				}

				for (; z < THINLEVEL; z++) {
					blocks[x][y][z] = ((byte) -127);
				}
			}
		}
	}
}

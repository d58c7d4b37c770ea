/*
 * Checks, without a GPU, the level file round trip through LevelIo, the size and layering
 * MapGenerator returns, VoxelTerrain's mapping between points and cells on a sphere, and the undo
 * of removals. The terrain helpers wrap the given map array with a fresh World and lock, so each
 * test owns its array and can read the terrain's writes straight from it. A cell index is the
 * angle around, the angle from the y axis, and the shell.
 */
package com.game.minecraft.path.two;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The rules the editor, the game and the wallpaper rest on: the map file, the generated planet,
 * the terrain's picking and its undo record.
 */
@RunWith(RobolectricTestRunner.class)
public class TerrainTest {

    private static VoxelTerrain terrain(byte[][][] map) {
        // The innermost shell starts at radius 16 unless a test passes another base.
        return terrain(map, 16);
    }

    private static VoxelTerrain terrain(byte[][][] map, float base) {
        return new VoxelTerrain(map, 64, base, new World(), 6, 6, 6, new UvTable(16, 256, 6, 31),
                "brick_atlas_256", "brick_atlas_transparent_256", new ReentrantLock(), null);
    }

    @Test
    public void levelFileKeepsMapStartEndAndPoints() {
        LevelData level = new LevelData();
        level.width = 4;
        level.height = 3;
        level.depth = 5;
        level.map = new byte[4][3][5];
        level.map[1][2][3] = 12;
        // Cast to byte, 129 is stored as -127, so the round trip must keep values above 127
        // intact.
        level.map[3][0][4] = (byte) 129;
        level.map[0][1][0] = 12;
        level.start.set(1, 2, 3);
        level.end.set(3, 0, 4);
        IntPair axes = new IntPair();
        axes.first = 10006;
        axes.second = 4;
        level.points.add(axes);
        level.currentCount = 1;
        level.targetCount = 7;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LevelIo().writeLevel(level, out);
        byte[] file = out.toByteArray();
        // With false, the stored counts are read back as written.
        LevelData game = new LevelIo().readLevel(new ByteArrayInputStream(file), false);

        // Only the height is asserted, but the loop below indexes every x and y, so a smaller
        // width or height would throw.
        assertEquals(3, game.height);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                assertArrayEquals(level.map[x][y], game.map[x][y]);
            }
        }
        assertTrue(game.start.matches(1, 2, 3));
        assertTrue(game.end.matches(3, 0, 4));
        assertEquals(1, game.points.size());
        assertEquals(10006, ((IntPair) game.points.get(0)).first);
        assertEquals(4, ((IntPair) game.points.get(0)).second);
        assertEquals(7, game.targetCount);
        // The editor counts the gold cells itself and starts from none taken.
        LevelData editor = new LevelIo().readLevel(new ByteArrayInputStream(file), true);
        // Two equals the number of cells written as 12; the stored 7 and 1 are not kept.
        assertEquals(2, editor.targetCount);
        assertEquals(0, editor.currentCount);
    }

    @Test
    public void generatedPlanetHasTheAskedSizeAndSolidGround() {
        int[] size = LevelCatalog.levels[0];
        byte[][][] map = MapGenerator.generateMap(size[0], size[1], size[2], 64, 16, 20, 0, 60, 2);

        assertEquals(size[0], map.length);
        assertEquals(size[1], map[0].length);
        assertEquals(size[2], map[0][0].length);
        // The middle row stays clear of the first and last rows, where the polar bands lie.
        int middle = size[1] / 2;
        for (int x = 0; x < size[0]; x++) {
            // Outside the polar bands every column stands on the undestructible shell and ends
            // in grass below the two free shells on top.
            assertEquals(21, map[x][middle][0]);
            int top = size[2] - 1;
            // The scan stops at index 0 at the latest, since that cell was just asserted to be
            // non-zero.
            while (map[x][middle][top] == 0) {
                top--;
            }
            // At least the top two shells of each column are empty.
            assertTrue(top < size[2] - 2);
            assertEquals(1, map[x][middle][top]);
        }
    }

    @Test
    public void pickVoxelMapsAPointToItsCell() {
        // This empty terrain with base 16 is used only for the final check inside the core.
        VoxelTerrain terrain = terrain(new byte[37][19][18]);
        // Cell centres on both halves of the circle, the second past π where x is negative; the
        // last on a planet whose innermost shell starts at radius 8.
        int[][] cells = {{5, 7, 3, 16}, {30, 12, 10, 16}, {5, 7, 3, 8}};
        // Each row holds x, y, shell and base.
        for (int[] cell : cells) {
            byte[][][] map = new byte[37][19][18];
            map[cell[0]][cell[1]][cell[2]] = 1;
            VoxelTerrain planet = terrain(map, cell[3]);
            // The centre of a cell is its index plus a half, times the angle step. For example,
            // x=5 gives 5.5 steps.
            float ax = (cell[0] + 0.5f) * planet.getAngleStepX();
            float ay = (cell[1] + 0.5f) * planet.getAngleStepY();
            // For cell (5, 7, 3) on base 16, r is 16 plus 3.5 height steps.
            float r = cell[3] + (cell[2] + 0.5f) * planet.getHeightStep();
            // Spherical to Cartesian with y as the polar axis, so ax is measured from +z towards
            // +x. That is why x is negative once ax passes π.
            SimpleVector point = new SimpleVector((float) (r * Math.sin(ay) * Math.sin(ax)),
                    (float) (r * Math.cos(ay)), (float) (r * Math.sin(ay) * Math.cos(ax)));
            BlockPos picked = new BlockPos();
            assertTrue(planet.pickVoxel(point, picked));
            assertTrue(picked.matches(cell[0], cell[1], cell[2]));
            // The editor's camera stands on the top of that block, counted from the same radius.
            assertEquals(r + 0.5f * planet.getHeightStep(),
                    planet.getSurfaceHeight(new SimpleVector(ax, ay, 0)), 1e-3f);
        }
        // Inside the innermost shell there is no cell.
        assertFalse(terrain.pickVoxel(new SimpleVector(0, 0, 10), new BlockPos()));
    }

    @Test
    public void removedBlockIsRecordedAndPutBack() {
        byte[][][] map = new byte[37][19][18];
        map[4][9][6] = 8;
        map[4][9][7] = (byte) 131;
        VoxelTerrain terrain = terrain(map);
        UndoStack undo = new UndoStack(15);
        terrain.setUndoStack(undo);
        terrain.applyChunkUpdates();

        // Removal returns true only when the cell held a block.
        assertTrue(terrain.removeVoxel(4, 9, 6));
        assertTrue(terrain.removeVoxel(4, 9, 7));
        // Removing the now empty cell returns false and adds no record, as the null pop at the end
        // shows.
        assertFalse(terrain.removeVoxel(4, 9, 7));
        // The terrain writes into the very array it was given.
        assertEquals(0, map[4][9][6]);

        // Records come back newest first, so the upper block at shell 7 is returned before the one
        // at shell 6.
        VoxelChange last = undo.pop();
        assertTrue(terrain.placeVoxel(last.x, last.y, last.z, last.block, true));
        // Restoring the record brings back the exact byte, including values above 127.
        assertEquals((byte) 131, map[4][9][7]);
        VoxelChange first = undo.pop();
        assertTrue(terrain.placeVoxel(first.x, first.y, first.z, first.block, true));
        assertEquals(8, map[4][9][6]);
        // Only the two removals were recorded: if these placements had pushed records, the pops
        // above would have returned them instead.
        assertNull(undo.pop());
    }
}

/*
 * Spreads a fluid through the byte grid of a VoxelTerrain in timed steps. setWorld has to come
 * first, since it supplies both the terrain and the cached blocks array that the other methods
 * read. Positions come in as SpawnMarkers through addSource or addAdjacentSources. Each update
 * that reaches the time threshold moves every marker one cell, down along z while the cell below
 * is 0 and otherwise to a random empty side, and writes type 26 into the cell it enters. Changed
 * cells go to the terrain's rebuildChunks, and neighbouring cells of type 28 or 29 go to the
 * listener; x wraps round while y and z stop at the array edges.
 */
package com.game.minecraft.path.two;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Random;

public class FluidSpreader {
    /**
     * Reused scratch positions for update's side moves; four is enough because at most four sides
     * (y-1, y+1 and both x neighbours) are checked.
     */
    private BlockPos[] candidates;
    /**
     * Collects the cells written during one step; it is cleared at the start of each step and then
     * given to rebuildChunks.
     */
    private ArrayList changedCells;
    private long elapsed;
    private ArrayList sources;
    private ArrayList touchedTiles;
    /**
     * Markers that stop during a step are removed only after the loop, since removing from sources
     * inside its for-each loop would throw ConcurrentModificationException.
     */
    private ArrayList finished;
    private VoxelTerrain terrain;
    /**
     * The terrain's grid, cached by setWorld and indexed [x][y][z].
     */
    private byte[][][] blocks;
    private ValueCallback listener;
    private Random random;

    public FluidSpreader() {
        this.sources = new ArrayList();
        this.touchedTiles = new ArrayList();
        this.finished = new ArrayList();
        this.candidates = new BlockPos[]{new BlockPos(), new BlockPos(), new BlockPos(), new BlockPos()};
        this.changedCells = new ArrayList();
        this.random = new Random(SystemClock.elapsedRealtime());
    }

    // Collects neighbouring cells of type 28 or 29 for the listener.
    private void collectAdjacentTiles(BlockPos blockPos) {
        // Checks all six neighbours and appends one TileEntry per match, so a tile next to two
        // markers is listed twice. Example with 64 columns in x: at x = 0 the left neighbour is x
        // = 63, and at x = 63 the right one is x = 0.
        if (blockPos.y > 0) {
            byte type = this.blocks[blockPos.x][blockPos.y - 1][blockPos.z];
            if (type == 28 || type == 29) {
                TileEntry tileEntry = new TileEntry();
                tileEntry.type = this.blocks[blockPos.x][blockPos.y - 1][blockPos.z];
                tileEntry.position = new BlockPos(blockPos.x, blockPos.y - 1, blockPos.z);
                this.touchedTiles.add(tileEntry);
            }
        }
        if (blockPos.y + 1 < this.blocks[0].length) {
            byte type = this.blocks[blockPos.x][blockPos.y + 1][blockPos.z];
            if (type == 28 || type == 29) {
                TileEntry tileEntry2 = new TileEntry();
                tileEntry2.type = this.blocks[blockPos.x][blockPos.y + 1][blockPos.z];
                tileEntry2.position = new BlockPos(blockPos.x, blockPos.y + 1, blockPos.z);
                this.touchedTiles.add(tileEntry2);
            }
        }
        int left = blockPos.x - 1;
        if (left < 0) {
            left = this.blocks.length - 1;
        }
        if (this.blocks[left][blockPos.y][blockPos.z] == 28 || this.blocks[left][blockPos.y][blockPos.z] == 29) {
            TileEntry tileEntry3 = new TileEntry();
            tileEntry3.type = this.blocks[left][blockPos.y][blockPos.z];
            tileEntry3.position = new BlockPos(left, blockPos.y, blockPos.z);
            this.touchedTiles.add(tileEntry3);
        }
        int right = blockPos.x + 1;
        if (right >= this.blocks.length) {
            right = 0;
        }
        if (this.blocks[right][blockPos.y][blockPos.z] == 28 || this.blocks[right][blockPos.y][blockPos.z] == 29) {
            TileEntry tileEntry4 = new TileEntry();
            tileEntry4.type = this.blocks[right][blockPos.y][blockPos.z];
            tileEntry4.position = new BlockPos(right, blockPos.y, blockPos.z);
            this.touchedTiles.add(tileEntry4);
        }
        if (blockPos.z + 1 < this.blocks[0][0].length) {
            byte type = this.blocks[blockPos.x][blockPos.y][blockPos.z + 1];
            if (type == 28 || type == 29) {
                TileEntry tileEntry5 = new TileEntry();
                tileEntry5.type = this.blocks[blockPos.x][blockPos.y][blockPos.z + 1];
                tileEntry5.position = new BlockPos(blockPos.x, blockPos.y, blockPos.z + 1);
                this.touchedTiles.add(tileEntry5);
            }
        }
        if (blockPos.z > 0) {
            byte type = this.blocks[blockPos.x][blockPos.y][blockPos.z - 1];
            if (type == 28 || type == 29) {
                TileEntry tileEntry6 = new TileEntry();
                tileEntry6.type = this.blocks[blockPos.x][blockPos.y][blockPos.z - 1];
                tileEntry6.position = new BlockPos(blockPos.x, blockPos.y, blockPos.z - 1);
                this.touchedTiles.add(tileEntry6);
            }
        }
    }

    // Turns neighbouring cells of type -127 into type 16.
    private void spreadToNeighbors(BlockPos blockPos, ArrayList arrayList) {
        // Checks five neighbours, leaving out z+1. update passes changedCells as arrayList, so all
        // five writes land in the same list.
        if (blockPos.y > 0) {
            if (this.blocks[blockPos.x][blockPos.y - 1][blockPos.z] == -127) {
                this.terrain.setVoxelCollecting(blockPos.x, blockPos.y - 1, blockPos.z, (byte) 16, arrayList);
            }
        }
        if (blockPos.y + 1 < this.blocks[0].length) {
            if (this.blocks[blockPos.x][blockPos.y + 1][blockPos.z] == -127) {
                this.terrain.setVoxelCollecting(blockPos.x, blockPos.y + 1, blockPos.z, (byte) 16, arrayList);
            }
        }
        int left = blockPos.x - 1 < 0 ? this.blocks.length - 1 : blockPos.x - 1;
        if (this.blocks[left][blockPos.y][blockPos.z] == -127) {
            this.terrain.setVoxelCollecting(left, blockPos.y, blockPos.z, (byte) 16, arrayList);
        }
        int right = blockPos.x + 1 >= this.blocks.length ? 0 : blockPos.x + 1;
        if (this.blocks[right][blockPos.y][blockPos.z] == -127) {
            this.terrain.setVoxelCollecting(right, blockPos.y, blockPos.z, (byte) 16, arrayList);
        }
        if (blockPos.z > 0) {
            if (this.blocks[blockPos.x][blockPos.y][blockPos.z - 1] == -127) {
                this.terrain.setVoxelCollecting(blockPos.x, blockPos.y, blockPos.z - 1, (byte) 16, this.changedCells);
            }
        }
    }

    public void clearSources() {
        this.sources.clear();
    }

    public void addSource(int x, int y, int z) {
        this.sources.add(new SpawnMarker(this, x, y, z));
    }

    // Advances every source once the accumulated time reaches 700.
    public void update(long delta) {
        // With no sources the time does not build up, so a new source waits a full 700 before its
        // first step.
        if (this.sources.size() == 0) {
            return;
        }
        this.elapsed += delta;
        if (this.elapsed < 700) {
            return;
        }
        // The counter resets to zero instead of keeping the excess: 650 plus a delta of 100 gives
        // 750, a step runs, and the extra 50 is dropped.
        this.elapsed = 0L;
        this.finished.clear();
        this.changedCells.clear();
        this.touchedTiles.clear();
        // Each marker acts on its neighbours at its current position and only then moves; its
        // position object is changed in place.
        for (SpawnMarker spawnMarker : (ArrayList<SpawnMarker>) this.sources) {
            spreadToNeighbors(spawnMarker.position, this.changedCells);
            collectAdjacentTiles(spawnMarker.position);
            BlockPos blockPos = spawnMarker.position;
            // Falls straight down while the cell below is empty.
            if (blockPos.z > 0 && this.blocks[blockPos.x][blockPos.y][blockPos.z - 1] == 0) {
                blockPos.z = blockPos.z - 1;
                this.terrain.setVoxelIfEmpty(blockPos.x, blockPos.y, blockPos.z, (byte) 26, this.changedCells);
                continue;
            }
            // Gathers the empty sides into candidates; count ends between 0 and 4.
            int count = 0;
            if (blockPos.y - 1 >= 0 && this.blocks[blockPos.x][blockPos.y - 1][blockPos.z] == 0) {
                this.candidates[0].set(blockPos.x, blockPos.y - 1, blockPos.z);
                count = 1;
            }
            if (blockPos.y + 1 < this.blocks[0].length && this.blocks[blockPos.x][blockPos.y + 1][blockPos.z] == 0) {
                this.candidates[count].set(blockPos.x, blockPos.y + 1, blockPos.z);
                count++;
            }
            int left = blockPos.x - 1;
            if (left < 0) {
                left = this.blocks.length - 1;
            }
            if (this.blocks[left][blockPos.y][blockPos.z] == 0) {
                this.candidates[count].set(left, blockPos.y, blockPos.z);
                count++;
            }
            int right = blockPos.x + 1;
            if (right >= this.blocks.length) {
                right = 0;
            }
            if (this.blocks[right][blockPos.y][blockPos.z] == 0) {
                this.candidates[count].set(right, blockPos.y, blockPos.z);
                count++;
            }
            // A count of 0 goes straight to finished. Example: three empty sides give nextInt(3),
            // so candidates 0 to 2 are equally likely.
            if (count != 0) {
                int nextInt = this.random.nextInt(count);
                // moves counts side steps. After more than five, the marker stops unless it has
                // landed above an empty cell.
                spawnMarker.moves++;
                spawnMarker.position.set(this.candidates[nextInt]);
                this.terrain.setVoxelIfEmpty(spawnMarker.position.x, spawnMarker.position.y, spawnMarker.position.z, (byte) 26, this.changedCells);
                BlockPos moved = spawnMarker.position;
                // Landing above an empty cell keeps the marker alive whatever its move count, so
                // it falls on the next step; the z != 0 test keeps z - 1 inside the array.
                if (moved.z != 0 && this.blocks[moved.x][moved.y][moved.z - 1] == 0) {
                    continue;
                }
                // Side moves 1 to 5 continue; a sixth side move onto solid ground ends the marker.
                if (spawnMarker.moves <= 5) {
                    continue;
                }
            }
            this.finished.add(spawnMarker);
        }
        for (SpawnMarker spawnMarker : (ArrayList<SpawnMarker>) this.finished) {
            this.sources.remove(spawnMarker);
        }
        // Runs on every step, even when nothing changed.
        this.terrain.rebuildChunks(this.changedCells);
        // The listener gets code 1 and the touchedTiles list itself, which is cleared again at the
        // start of the next step.
        if (this.touchedTiles.size() <= 0 || this.listener == null) {
            return;
        }
        this.listener.onResult(1, this.touchedTiles);
    }

    public void setListener(ValueCallback gameEventListener) {
        this.listener = gameEventListener;
    }

    /**
     * Must be called before update, addAdjacentSources or the spreading methods, which all read
     * blocks and terrain.
     */
    public void setWorld(VoxelTerrain voxelTerrain) {
        this.terrain = voxelTerrain;
        this.blocks = voxelTerrain.getBlocks();
    }

    /**
     * Adds a marker for every neighbour, out of six, that holds 26, with x wrapping as in update.
     * Markers already in sources are not consulted, so one cell can end up with two.
     */
    public void addAdjacentSources(int x, int y, int z) {
        int below = z - 1;
        if (below >= 0 && this.blocks[x][y][below] == 26) {
            this.sources.add(new SpawnMarker(this, x, y, below));
        }
        int above = z + 1;
        if (above < this.blocks[0][0].length && this.blocks[x][y][above] == 26) {
            this.sources.add(new SpawnMarker(this, x, y, above));
        }
        int back = y - 1;
        if (back >= 0 && this.blocks[x][back][z] == 26) {
            this.sources.add(new SpawnMarker(this, x, back, z));
        }
        int front = y + 1;
        if (front < this.blocks[0].length && this.blocks[x][front][z] == 26) {
            this.sources.add(new SpawnMarker(this, x, front, z));
        }
        int left = x - 1;
        int right = x + 1;
        if (left < 0) {
            left = this.blocks.length - 1;
        }
        if (right >= this.blocks.length) {
            right = 0;
        }
        if (this.blocks[left][y][z] == 26) {
            this.sources.add(new SpawnMarker(this, left, y, z));
        }
        if (this.blocks[right][y][z] == 26) {
            this.sources.add(new SpawnMarker(this, right, y, z));
        }
    }
}

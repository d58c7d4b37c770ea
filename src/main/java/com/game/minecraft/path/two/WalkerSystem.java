package com.game.minecraft.path.two;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Walkers move through cells holding id 0 and mark each cell they enter with -127. X wraps around;
 * Y and Z do not. attach must run before update or queueNeighbours, because blocks and level are
 * null until then.
 */
public class WalkerSystem {
    /** Walkers that are still moving. */
    private ArrayList walkers = new ArrayList();
    /** Walkers to remove once the current tick has finished. */
    private ArrayList finished = new ArrayList();
    /** Terrain whose blocks the walkers change. */
    private VoxelTerrain level;
    /** Time accumulated since the last walker movement step. */
    private long lastTick;
    /** Scratch positions of the free neighbouring cells a walker may step to. */
    private BlockPos[] neighbours = { new BlockPos(), new BlockPos(), new BlockPos(), new BlockPos() };
    /** Block ids of the attached terrain. */
    private byte[][][] blocks;
    /** Scratch list collecting the cells changed during the current tick. */
    private ArrayList pendingCells = new ArrayList();
    /** Random source used to choose between free neighbouring cells. */
    private Random random;
    /** Receives the positions of neighbouring cells holding block id 27. */
    private EntityManager listener;

    /** Turn neighbouring blocks with id 26 into id 16 and collect the changed cells.
     * @param p walker cell position
     * @param cells receiving collection for changed cells
     */
    private void collectAdjacent(BlockPos p, ArrayList cells) {
        int b;

        if (p.y-1 > 0 && blocks[p.x][p.y-1][p.z] == 26) level.setVoxelCollecting(p.x, p.y - 1, p.z, (byte)16, cells);
        if (p.y+1 < blocks[0].length && blocks[p.x][p.y+1][p.z] == 26) level.setVoxelCollecting(p.x, p.y + 1, p.z, (byte)16, cells);

        // X wraps, so for x = 0 the left neighbour is blocks.length-1, and for the last column the
        // right neighbour is 0.
        b = p.x - 1 < 0 ? blocks.length-1 : p.x-1;
        if (blocks[b][p.y][p.z] == 26) level.setVoxelCollecting(b, p.y, p.z, (byte)16, cells);

        b = p.x + 1 > blocks.length-1 ? 0 : p.x+1;
        if (blocks[b][p.y][p.z] == 26) level.setVoxelCollecting(b, p.y, p.z, (byte)16, cells);

        if (p.z > 0 && blocks[p.x][p.y][p.z - 1] == 26) level.setVoxelCollecting(p.x, p.y, p.z-1, (byte)16, pendingCells);
    }

    /** Remove all active walkers. */
    public void clearWalkers() {
        walkers.clear();
    }

    /** Add a new walker at the given position.
     * @param x start X coordinate
     * @param y start Y coordinate
     * @param z start Z coordinate
     */
    public void addWalker(int x, int y, int z) {
        walkers.add(new Walker(this, x, y, z));
    }

    /** Once 700 ms have accumulated, move every active walker by at most one block. */
    public void update(long elapsedTime) {
        Walker w;
        int nx, i;

        // The remainder is dropped once 700 ms is reached, so a single 1000 ms call still gives
        // one step and carries nothing over.
        lastTick += elapsedTime;
        if (lastTick < 700) return;
        lastTick = 0;

        // Walkers to remove are gathered here and removed after the loop, because the list is
        // being iterated.
        finished.clear();

        pendingCells.clear();

        for (Iterator wIt = walkers.iterator(); wIt.hasNext(); ) {
            w = (Walker) wIt.next();

            collectAdjacent(w.pos, pendingCells);

            signalAdjacent(w.pos);

            // Falling comes first. If the cell below is 0, the walker drops one level and does
            // nothing else this tick.
            if (w.pos.z > 0 && blocks[w.pos.x][w.pos.y][w.pos.z-1] == 0) {
                w.pos.z--;
                level.setVoxelIfEmpty(w.pos.x, w.pos.y, w.pos.z, (byte) -127, pendingCells);
                continue;
            }

            // i counts free neighbours. There are at most four, one per side checked.
            i = 0;

            if (w.pos.y - 1 > 0 && blocks[w.pos.x][w.pos.y - 1][w.pos.z] == 0) {
                neighbours[i++].set(w.pos.x, w.pos.y - 1, w.pos.z);
            }

            if (w.pos.y + 1 < blocks[0].length && blocks[w.pos.x][w.pos.y + 1][w.pos.z] == 0) {
                neighbours[i++].set(w.pos.x, w.pos.y + 1, w.pos.z);
            }

            nx = w.pos.x - 1 < 0 ? blocks.length - 1 : w.pos.x - 1;

            if (blocks[nx][w.pos.y][w.pos.z] == 0) {
                neighbours[i++].set(nx, w.pos.y, w.pos.z);
            }

            nx = w.pos.x + 1 > blocks.length - 1 ? 0 : w.pos.x + 1;

            if (blocks[nx][w.pos.y][w.pos.z] == 0) {
                neighbours[i++].set(nx, w.pos.y, w.pos.z);
            }

            // A walker with no free neighbour is stuck and is removed after this tick.
            if (i == 0) {
                finished.add(w);
                continue;
            }

            // Chooses evenly among the free cells. For example, i = 3 gives an index from 0 to 2.
            i = random.nextInt(i);
            w.steps++;
            w.pos.set(neighbours[i]);

            // A walker that lands on ground (z = 0 or a non-empty cell below) after more than five
            // steps converts and signals its new surroundings, then retires. It still marks its
            // final cell below.
            if (w.pos.z == 0 || blocks[w.pos.x][w.pos.y][w.pos.z - 1] != 0) {
                if (w.steps > 5) {
                    collectAdjacent(w.pos, pendingCells);
                    signalAdjacent(w.pos);
                    finished.add(w);
                }
            }

            level.setVoxelIfEmpty(w.pos.x, w.pos.y, w.pos.z, (byte) -127, pendingCells);
        }

        for (Walker w2 : (ArrayList<Walker>) finished) {
            walkers.remove(w2);
        }

        // All cells changed during the tick go to a single rebuild call.
        level.rebuildChunks(pendingCells);
    }

    /** Connect the walker system to the voxel terrain.
     * @param terrain terrain whose block array is used
     */
    public void attach(VoxelTerrain terrain) {
        level = terrain;
        // Neighbour tests read this cached array, while every change goes through level.
        blocks = terrain.getBlocks();
    }

    /** Queue a walker on every neighbouring cell that holds block id -127. */
    public void queueNeighbours(int x, int y, int z) {
        if (z - 1 >= 0 && blocks[x][y][z-1] == -127) walkers.add(new Walker(this, x, y, z-1));
        if (z + 1 < blocks[0][0].length && blocks[x][y][z+1] == -127) walkers.add(new Walker(this, x, y, z+1));
        if (y - 1 >= 0 && blocks[x][y-1][z] == -127) walkers.add(new Walker(this, x, y-1, z));
        if (y + 1 < blocks[0].length && blocks[x][y+1][z] == -127) walkers.add(new Walker(this, x, y+1, z));

        int nx, px;

        nx = x - 1 < 0 ? blocks.length - 1 : x-1;
        px = x + 1 >= blocks.length ? 0 : x + 1;

        if (blocks[nx][y][z] == -127) walkers.add(new Walker(this, nx, y, z));
        if (blocks[px][y][z] == -127) walkers.add(new Walker(this, px, y, z));

    }

    /** Create a walker system that reports to the given listener.
     * @param l listener that receives positions of block id 27
     */
    public WalkerSystem(EntityManager l) {
        // Seeded from elapsed realtime, so runs pick different paths.
        random = new Random(SystemClock.elapsedRealtime());
        listener = l;
    }

    /** Report neighbouring cells holding block id 27 to the listener.
     * @param p walker cell position
     */
    private void signalAdjacent(BlockPos p) {
        int b;

        if (p.y-1 > 0 && blocks[p.x][p.y-1][p.z] == 27) listener.spawnAt(p.x, p.y-1, p.z);
        if (p.y+1 < blocks[0].length && blocks[p.x][p.y+1][p.z] == 27) listener.spawnAt(p.x, p.y+1, p.z);

        b = p.x - 1 < 0 ? blocks.length-1 : p.x-1;
        if (blocks[b][p.y][p.z] == 27) listener.spawnAt(b, p.y, p.z);

        b = p.x + 1 > blocks.length-1 ? 0 : p.x+1;
        if (blocks[b][p.y][p.z] == 27) listener.spawnAt(b, p.y, p.z);

        if (p.z < blocks[0][0].length-1 && blocks[p.x][p.y][p.z+1] == 27) listener.spawnAt(p.x, p.y, p.z+1);
    }

}

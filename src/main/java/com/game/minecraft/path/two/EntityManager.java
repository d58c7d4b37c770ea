/*
 * Grows columns of block value 27 upward in the voxel map, one block per tick. spawnAt finds or
 * creates a PathState and adds steps to it. update runs at most once per 700 ms of accumulated
 * time: it steps every state, passes the cells gathered in pendingUpdates to world.rebuildChunks,
 * then drops finished states. setWorld must run first, because map comes from it.
 */
package com.game.minecraft.path.two;

import java.util.ArrayList;

public class EntityManager {
    private ArrayList entities;
    private ArrayList finished;
    private long elapsed;
	private byte[][][] map;
    private ArrayList pendingUpdates;
    private VoxelTerrain world;

    public EntityManager() {
        this.entities = new ArrayList();
        this.finished = new ArrayList();
        this.pendingUpdates = new ArrayList();
    }

    /**
     * The top layer is never filled, since end.z + 1 must stay below depth - 1. A blocked or
     * topped-out column is marked done at once; otherwise each tick spends one step, so 4 steps
     * place 4 blocks and done is set on the fourth tick.
     */
    private void stepEntity(PathState state) {
        if (state.end.z < map[0][0].length - 2
                && map[state.end.x][state.end.y][state.end.z + 1] == 0) {
            state.end.z++;
            world.setVoxelIfEmpty(state.end.x, state.end.y, state.end.z,
                    (byte) 27, pendingUpdates);
            state.steps--;
            if (state.steps > 0)
                return;
        }
        state.done = true;
    }

    public void clear() {
        entities.clear();
    }

    public void spawnAt(int x, int y, int z) {
        PathState state = null;
        for (PathState st : (ArrayList<PathState>) entities)
            if (st.start.matches(x, y, z))
                state = st;

        if (state == null) {
            state = new PathState();
            state.start.set(x, y, z);
            state.end.set(x, y, z);
            while (state.end.z < map[0][0].length - 2
                    && map[state.end.x][state.end.y][state.end.z + 1] == 27) {
                state.end.z++;
            }
            entities.add(state);
        }

        state.steps += 4;
    }

    public void update(long ms) {
        elapsed += ms;
        if (elapsed < 700)
            return;
        elapsed = 0;
        if (entities.size() == 0)
            return;

        for (PathState e : (ArrayList<PathState>) entities) {
            stepEntity(e);
            if (e.done)
                finished.add(e);
        }

        world.rebuildChunks(pendingUpdates);

        // Removal waits for this second loop because removing from entities inside the loop above
        // would throw ConcurrentModificationException.
        for (PathState e : (ArrayList<PathState>) finished)
            entities.remove(e);
        finished.clear();
        pendingUpdates.clear();
    }

    public void setWorld(VoxelTerrain world) {
        this.world = world;
        map = world.getBlocks();
    }
}

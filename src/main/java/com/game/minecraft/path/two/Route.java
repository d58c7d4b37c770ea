/*
 * find runs a breadth-first search over a flat index of the cells, keeping each reached cell's
 * predecessor in one array. It then walks that array back from the target to build the waypoint
 * list. SaveCreeperGameActivity also uses isWalkable to check each step again before the creeper
 * enters it.
 */
package com.game.minecraft.path.two;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A way over the map that Waypoint entries belong to, each with its index along the way and its
 * cell. find searches the shortest one over walkable cells: an empty cell standing on a block
 * that is neither water (-127) nor fire (26). A step goes one cell round (x wraps) or towards a
 * pole, and up or down at most one shell.
 */
class Route {
    /** Waypoint entries from the first step to the target; the start cell is not among them. */
    ArrayList waypoints = new ArrayList();

    static boolean isWalkable(byte[][][] map, int x, int y, int z) {
        // x is not range-checked, because find wraps it before calling. A y or z off the map
        // counts as blocked, and so does z 0, which has no cell below it.
        if (y < 0 || y >= map[0].length || z < 1 || z >= map[0][0].length) {
            return false;
        }
        byte below = map[x][y][z - 1];
        return map[x][y][z] == 0 && below != 0 && below != -127 && below != 26;
    }

    /**
     * Breadth-first over the cells, so the first way found is a shortest one. Returns null when
     * target cannot be reached, and an empty route when start is target.
     */
    static Route find(byte[][][] map, BlockPos start, BlockPos target) {
        int sx = map.length, sy = map[0].length, sz = map[0][0].length;
        // Only the target is checked. The start counts as reached even when it is not walkable, so
        // a creeper can still leave a cell that has changed under it.
        if (!isWalkable(map, target.x, target.y, target.z)) {
            return null;
        }
        int[] from = new int[sx * sy * sz];
        Arrays.fill(from, -1);
        // Flat index (x * sy + y) * sz + z. For example, in a 37 by 19 by 18 map, cell (2, 3, 4)
        // becomes (2 * 19 + 3) * 18 + 4 = 742.
        int first = (start.x * sy + start.y) * sz + start.z;
        int goal = (target.x * sy + target.y) * sz + target.z;
        from[first] = first;
        int[] queue = new int[from.length];
        int head = 0, tail = 0;
        queue[tail++] = first;
        // Stops as soon as the goal has a predecessor rather than when it is dequeued. Each cell
        // enters the queue at most once, so a queue as long as the map cannot overflow.
        while (head < tail && from[goal] == -1) {
            int cell = queue[head++];
            int x = cell / (sy * sz), y = cell / sz % sy, z = cell % sz;
            for (int side = 0; side < 4; side++) {
                // Sides 0 and 1 wrap round: with 37 columns, x 0 going back gives (0 + 36) % 37 =
                // 36. Sides 2 and 3 do not wrap, and isWalkable rejects a y beyond the poles.
                int nx = side == 0 ? (x + 1) % sx : side == 1 ? (x + sx - 1) % sx : x;
                int ny = side == 2 ? y + 1 : side == 3 ? y - 1 : y;
                for (int nz = z - 1; nz <= z + 1; nz++) {
                    if (!isWalkable(map, nx, ny, nz)) {
                        continue;
                    }
                    int next = (nx * sy + ny) * sz + nz;
                    if (from[next] == -1) {
                        from[next] = cell;
                        queue[tail++] = next;
                    }
                }
            }
        }
        if (from[goal] == -1) {
            return null;
        }
        Route route = new Route();
        // Each step back is inserted at the front, so the list runs from the start side to the
        // goal, and the start's self-link ends the loop.
        for (int cell = goal; cell != first; cell = from[cell]) {
            Waypoint point = new Waypoint(route);
            point.position = new BlockPos(cell / (sy * sz), cell / sz % sy, cell % sz);
            route.waypoints.add(0, point);
        }
        for (int i = 0; i < route.waypoints.size(); i++) {
            ((Waypoint) route.waypoints.get(i)).index = i;
        }
        return route;
    }
}

/*
 * A bounded undo history of removed blocks kept in one list. record appends at the end and trims
 * the front, and pop takes from the end.
 */
package com.game.minecraft.path.two;

import java.util.ArrayList;

/**
 * The last removed blocks, newest last. Once capacity entries are held, recording drops the
 * oldest one.
 */
public class UndoStack {
    private ArrayList changes;
    private int capacity;

    public UndoStack(int capacity) {
        this.capacity = capacity;
        this.changes = new ArrayList();
    }

    public void record(VoxelChange change) {
        // With capacity 3 holding A, B and C, recording D removes A and leaves B, C, D. Capacity
        // must be at least 1: with 0, the first record calls remove(0) on an empty list, which
        // throws.
        if (this.changes.size() >= this.capacity) {
            this.changes.remove(0);
        }
        this.changes.add(change);
    }

    /**
     * Takes back the newest change, or returns null when there is none.
     */
    public VoxelChange pop() {
        if (this.changes.isEmpty()) {
            return null;
        }
        return (VoxelChange) this.changes.remove(this.changes.size() - 1);
    }

    public void clear() {
        this.changes.clear();
    }
}

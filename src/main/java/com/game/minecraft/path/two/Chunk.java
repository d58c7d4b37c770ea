/*
 * Stores one box of grid cells, starting at an origin with the given lengths, where each cell
 * holds its own FaceVisibility, together with the jPCT meshes that draw it. At most two meshes are
 * live in the World at a time, a solid one and a second one. Two pending meshes are set from
 * outside through the public fields and swapped in by attachMeshes, and removeMeshes clears all of
 * them.
 */
package com.game.minecraft.path.two;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.lang.reflect.Array;

/**
 * One block of the grid. It holds a FaceVisibility per cell, up to two attached meshes, and the meshes
 * waiting to replace them.
 */
public class Chunk {
    /**
     * Set only by attachMeshes, from pendingSolidMesh; secondMesh likewise comes from
     * pendingTransparentMesh.
     */
    public Object3D mesh;
    public Object3D secondMesh;
    /**
     * Pending meshes are not in the World or under the parent until attachMeshes adds them.
     */
    public Object3D pendingSolidMesh;
    public Object3D pendingTransparentMesh;
    public int originX;
    public int originY;
    public int originZ;
    public int lengthX;
    public int lengthY;
    public int lengthZ;
    public FaceVisibility[][][] cells;

    public Chunk(int originX, int originY, int originZ, int sizeH, int sizeV, int sizeD) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.lengthX = sizeH;
        this.lengthY = sizeV;
        this.lengthZ = sizeD;
        // Cells are indexed [h][v][d]. Every cell gets its own FaceVisibility, so no entry is null after
        // construction.
        this.cells = (FaceVisibility[][][]) Array.newInstance(FaceVisibility.class, sizeH, sizeV, sizeD);
        for (int h = 0; h < sizeH; h++) {
            for (int v = 0; v < sizeV; v++) {
                for (int d = 0; d < sizeD; d++) {
                    this.cells[h][v][d] = new FaceVisibility();
                }
            }
        }
    }

    /**
     * Removes the two live meshes from the world and clears all four; the pending ones are only
     * cleared, because they were never added to the world.
     */
    public void removeMeshes(World world) {
        if (this.mesh != null) {
            world.removeObject(this.mesh);
            this.mesh.clearObject();
        }
        if (this.secondMesh != null) {
            world.removeObject(this.secondMesh);
            this.secondMesh.clearObject();
        }
        if (this.pendingSolidMesh != null) {
            this.pendingSolidMesh.clearObject();
        }
        if (this.pendingTransparentMesh != null) {
            this.pendingTransparentMesh.clearObject();
        }
    }

    // Replaces the attached meshes with the pending ones.
    public void attachMeshes(World world, Object3D parent) {
        // Old meshes leave the world and the parent before the pending ones go in, so old and new
        // are never shown together. If pendingSolidMesh is null, mesh ends up null and the chunk
        // then has no solid mesh.
        if (this.mesh != null) {
            world.removeObject(this.mesh);
            parent.removeChild(this.mesh);
            this.mesh.clearObject();
            this.mesh = null;
        }
        if (this.secondMesh != null) {
            world.removeObject(this.secondMesh);
            parent.removeChild(this.secondMesh);
            this.secondMesh.clearObject();
            this.secondMesh = null;
        }
        if (this.pendingSolidMesh != null) {
            world.addObject(this.pendingSolidMesh);
            parent.addChild(this.pendingSolidMesh);
            this.mesh = this.pendingSolidMesh;
            this.pendingSolidMesh = null;
        }
        if (this.pendingTransparentMesh != null) {
            world.addObject(this.pendingTransparentMesh);
            parent.addChild(this.pendingTransparentMesh);
            this.secondMesh = this.pendingTransparentMesh;
            this.pendingTransparentMesh = null;
        }
    }

    @Override
    public String toString() {
        return String.format("Chunk H:%d\tV:%d\tD:%d", Integer.valueOf(this.originX), Integer.valueOf(this.originY), Integer.valueOf(this.originZ));
    }
}

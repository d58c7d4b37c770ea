/*
 * Wraps an AnimatedModel and places its root object on the terrain's spherical grid. The angle and
 * height steps are read from the VoxelTerrain on every call, so a terrain set with setTerrain
 * takes effect at the next setPosition. SaveCreeperGameActivity.placeAtCell repeats the same
 * cell-to-sphere mapping, so the two must change together.
 */
package com.game.minecraft.path.two;

import app.sprite.motion.AnimatedModel;

import com.threed.jpct.Object3D;

/**
 * Keeps a figure standing on a cell of the terrain's sphere.
 */
public class PlayerController {
    private AnimatedModel model;
    private VoxelTerrain terrain;

    public PlayerController(AnimatedModel model, VoxelTerrain terrain) {
        this.model = model;
        this.terrain = terrain;
    }

    public void setTerrain(VoxelTerrain terrain) {
        this.terrain = terrain;
    }

    /**
     * Moves the figure onto cell (x, y, z) as MainActivity places its marker: x picks the azimuth,
     * y the polar angle, each at the cell's centre, and z the radius of the cell's floor.
     */
    public void setPosition(int x, int y, int z) {
        float stepY = terrain.getAngleStepY();
        float polar = y * stepY + stepY * 0.5f;
        float stepX = terrain.getAngleStepX();
        float azimuth = x * stepX + stepX * 0.5f;
        // At z 0 the radius is 16, and each shell adds one height step; with a step of 2, z 3
        // gives a radius of 22.
        float dist = z * terrain.getHeightStep() + 16.0f;
        float ring = (float) Math.sin(polar) * dist;
        Object3D root = model.getObject();
        root.clearTranslation();
        root.translate(ring * (float) Math.sin(azimuth), dist * (float) Math.cos(polar),
                ring * (float) Math.cos(azimuth));
        // clearRotation drops the scale too, so it is put back.
        float scale = root.getScale();
        root.clearRotation();
        // No tilt at the equator, where the polar angle is π/2, and a quarter turn at polar 0. The
        // tilt comes before the azimuth turn, and the order matters because rotations compose.
        root.rotateX(((float) Math.PI / 2) - polar);
        root.rotateY(azimuth);
        root.setScale(scale);
    }

    /** The figure's root object. */
    public Object3D getModel() {
        return model.getObject();
    }
}

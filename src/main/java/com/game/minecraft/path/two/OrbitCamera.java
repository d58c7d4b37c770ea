/*
 * Keeps its own azimuth, polar angle and distance, and derives the jPCT camera's position and
 * orientation from them in update, which every setter calls, so the camera never lags behind its
 * fields. rotate and zoom are relative moves that go through setAngles and setDistance, where the
 * wrap and the clamps are applied. The constructor stores the limits and the distance before
 * calling setAngles, because setAngles runs update, which reads the distance.
 */
package com.game.minecraft.path.two;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

/**
 * Camera on a sphere round the origin, looking at the centre. angleX is the azimuth from +Z round
 * the Y axis and angleY the angle from +Y, as in the terrain's faces; the distance stays between
 * minDistance and maxDistance.
 */
public class OrbitCamera extends Camera {
    private float angleX;
    private float angleY;
    private float distance;
    private float minDistance;
    private float maxDistance;

    public OrbitCamera(float angleX, float angleY, float distance, float minDistance, float maxDistance) {
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        // Stored as given, without the clamp; the clamp only applies from the first setDistance or
        // zoom on. initWorld passes 104, which lies inside its limits of 40 to 160.
        this.distance = distance;
        setAngles(new SimpleVector(angleX, angleY, 0));
    }

    /** Turns both angles by the given radians. */
    public void rotate(float dx, float dy) {
        // No limits are applied here; setAngles wraps and clamps the result. For example, turning
        // by -0.1 from azimuth 0 gives about 6.18.
        setAngles(new SimpleVector(angleX + dx, angleY + dy, 0));
    }

    /** Moves outward by f, inward when f is negative. */
    public void zoom(float f) {
        setDistance(distance + f);
    }

    /** x is the azimuth, y the polar angle. */
    public SimpleVector getAngles() {
        return new SimpleVector(angleX, angleY, 0);
    }

    /**
     * The azimuth wraps into [0, 2π) and the polar angle stops at the poles, so both always name a
     * terrain column.
     */
    public void setAngles(SimpleVector angles) {
        float full = (float) (Math.PI * 2);
        // Added to a full turn and taken modulo again, so a tiny negative angle gives 0, not 2π.
        angleX = (angles.x % full + full) % full;
        angleY = Math.max(0f, Math.min((float) Math.PI, angles.y));
        update();
    }

    public void setDistance(float f) {
        // With limits 40 and 160, a distance of 170 becomes 160 and a distance of 30 becomes 40.
        distance = Math.max(minDistance, Math.min(maxDistance, f));
        update();
    }

    /**
     * Places the camera at its angles and distance. Up is the direction of growing polar angle
     * turned round, which stays defined at the poles.
     */
    private void update() {
        float sinY = (float) Math.sin(angleY);
        float cosY = (float) Math.cos(angleY);
        float sinX = (float) Math.sin(angleX);
        float cosX = (float) Math.cos(angleX);
        // Unit vector from the angles. At polar π/2 and azimuth 0 it is (0, 0, 1), on +Z; at polar
        // 0 it is (0, 1, 0), the +Y pole.
        SimpleVector position = new SimpleVector(sinY * sinX, cosY, sinY * cosX);
        SimpleVector direction = new SimpleVector(-position.x, -position.y, -position.z);
        // At polar 0 this gives (-sinX, 0, -cosX), which has length 1 even though position is
        // parallel to Y there. At the equator it is (0, 1, 0).
        SimpleVector up = new SimpleVector(-cosY * sinX, sinY, -cosY * cosX);
        // Scaled only after direction and up have been taken from it, so those two stay unit
        // length.
        position.scalarMul(distance);
        setPosition(position);
        setOrientation(direction, up);
    }
}

// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * A position and an orientation. In camera space x points right, y down (screen y) and z along
 * the view. back turns world offsets into camera space: (v - position) * back, so its columns
 * are the camera axes in world space. The FOV is the width of the view at distance 1.
 */
public class Camera {

    private final SimpleVector position = new SimpleVector();
    private final Matrix back = new Matrix();
    private float fov = 1.25f;
    private float minFOV = 0.5f;
    private float maxFOV = 1.5f;

    public void setPosition(SimpleVector pos) {
        position.set(pos);
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
    }

    public SimpleVector getPosition() {
        return new SimpleVector(position);
    }

    public SimpleVector getPosition(SimpleVector toFill) {
        toFill.set(position);
        return toFill;
    }

    /** The view direction in world space. */
    public SimpleVector getDirection() {
        return axis(2, 1);
    }

    /** The direction that is up on the screen, in world space. */
    public SimpleVector getUpVector() {
        return axis(1, -1);
    }

    private SimpleVector axis(int column, float sign) {
        float[][] m = back.mat;
        return new SimpleVector(sign * m[0][column], sign * m[1][column], sign * m[2][column]);
    }

    /** Looks along dir with up as the screen's up; up is first made perpendicular to dir. */
    public void setOrientation(SimpleVector dir, SimpleVector up) {
        SimpleVector z = dir.normalize();
        SimpleVector y = new SimpleVector(up);
        SimpleVector along = new SimpleVector(z);
        along.scalarMul(up.calcDot(z));
        y.sub(along);
        y.scalarMul(-1);
        y = y.normalize();
        SimpleVector x = y.calcCross(z);
        float[][] m = back.mat;
        m[0][0] = x.x;
        m[1][0] = x.y;
        m[2][0] = x.z;
        m[0][1] = y.x;
        m[1][1] = y.y;
        m[2][1] = y.z;
        m[0][2] = z.x;
        m[1][2] = z.y;
        m[2][2] = z.z;
    }

    /**
     * Turns towards target, keeping world -y up on the screen. Looking straight along y, the
     * current up (or else the current direction) takes its place.
     */
    public void lookAt(SimpleVector target) {
        SimpleVector dir = target.calcSub(position);
        if (dir.length() == 0) {
            return;
        }
        SimpleVector[] ups = {new SimpleVector(0, -1, 0), getUpVector(), getDirection()};
        for (SimpleVector up : ups) {
            if (dir.normalize().calcCross(up).length() > 1e-4f) {
                setOrientation(dir, up);
                return;
            }
        }
    }

    /** Turns about the camera's own x axis; a positive angle raises the view. */
    public void rotateX(float w) {
        back.rotateX(w);
    }

    /** The FOV, kept within the limits. */
    public void setFOV(float fov) {
        this.fov = Math.max(minFOV, Math.min(maxFOV, fov));
    }

    public float getFOV() {
        return fov;
    }

    public void setFOVLimits(float min, float max) {
        minFOV = min;
        maxFOV = max;
    }

    /** Offsets in camera space (x, y, z) to world space. */
    SimpleVector toWorld(float x, float y, float z) {
        float[][] m = back.mat;
        return new SimpleVector(x * m[0][0] + y * m[0][1] + z * m[0][2],
                x * m[1][0] + y * m[1][1] + z * m[1][2],
                x * m[2][0] + y * m[2][1] + z * m[2][2]);
    }
}

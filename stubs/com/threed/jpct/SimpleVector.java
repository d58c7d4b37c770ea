// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * A vector of three floats. The calc* methods return a new vector, the others change this one.
 */
public class SimpleVector {

    public static final SimpleVector ORIGIN = new SimpleVector(0, 0, 0);

    public float x;
    public float y;
    public float z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleVector(SimpleVector v) {
        this(v.x, v.y, v.z);
    }

    public static SimpleVector create(SimpleVector v) {
        return new SimpleVector(v);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(SimpleVector v) {
        set(v.x, v.y, v.z);
    }

    public void add(SimpleVector v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public void sub(SimpleVector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    public void scalarMul(float f) {
        x *= f;
        y *= f;
        z *= f;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float calcDot(SimpleVector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public SimpleVector calcCross(SimpleVector v) {
        return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public SimpleVector calcSub(SimpleVector v) {
        return new SimpleVector(x - v.x, y - v.y, z - v.z);
    }

    /** Writes the unit vector of this one into toFill and returns it; a zero vector stays zero. */
    public SimpleVector normalize(SimpleVector toFill) {
        float len = length();
        if (len == 0) {
            toFill.set(0, 0, 0);
        } else {
            toFill.set(x / len, y / len, z / len);
        }
        return toFill;
    }

    public SimpleVector normalize() {
        return normalize(new SimpleVector());
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}

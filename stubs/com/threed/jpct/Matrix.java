// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

/**
 * A 4x4 matrix for row vectors (v' = v * M); rows 0 to 2 hold the rotated axes, row 3 the
 * translation. The rotate methods multiply a rotation onto the right, like jPCT: a positive angle
 * turns y towards -z for X and x towards -z for Y.
 */
public class Matrix {

    final float[][] mat = new float[4][4];

    public Matrix() {
        setIdentity();
    }

    public Matrix(Matrix m) {
        setTo(m);
    }

    public void setIdentity() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                mat[i][j] = i == j ? 1 : 0;
            }
        }
    }

    public void setTo(Matrix m) {
        for (int i = 0; i < 4; i++) {
            System.arraycopy(m.mat[i], 0, mat[i], 0, 4);
        }
    }

    public void rotateX(float w) {
        rotatePlane(1, 2, w);
    }

    public void rotateY(float w) {
        rotatePlane(0, 2, w);
    }

    private void rotatePlane(int a, int b, float w) {
        Matrix r = new Matrix();
        float c = (float) Math.cos(w);
        float s = (float) Math.sin(w);
        r.mat[a][a] = c;
        r.mat[a][b] = -s;
        r.mat[b][a] = s;
        r.mat[b][b] = c;
        matMul(r);
    }

    /** Turns about the given axis; about x it turns as rotateX does. */
    public void rotateAxis(SimpleVector axis, float angle) {
        SimpleVector n = axis.normalize();
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float t = 1 - c;
        Matrix r = new Matrix();
        r.mat[0][0] = t * n.x * n.x + c;
        r.mat[0][1] = t * n.x * n.y - s * n.z;
        r.mat[0][2] = t * n.x * n.z + s * n.y;
        r.mat[1][0] = t * n.x * n.y + s * n.z;
        r.mat[1][1] = t * n.y * n.y + c;
        r.mat[1][2] = t * n.y * n.z - s * n.x;
        r.mat[2][0] = t * n.x * n.z - s * n.y;
        r.mat[2][1] = t * n.y * n.z + s * n.x;
        r.mat[2][2] = t * n.z * n.z + c;
        matMul(r);
    }

    /** this = this * m */
    public void matMul(Matrix m) {
        float[][] r = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += mat[i][k] * m.mat[k][j];
                }
                r[i][j] = sum;
            }
        }
        for (int i = 0; i < 4; i++) {
            System.arraycopy(r[i], 0, mat[i], 0, 4);
        }
    }

    public SimpleVector getYAxis() {
        return new SimpleVector(mat[1][0], mat[1][1], mat[1][2]);
    }

    public SimpleVector getZAxis() {
        return new SimpleVector(mat[2][0], mat[2][1], mat[2][2]);
    }
}

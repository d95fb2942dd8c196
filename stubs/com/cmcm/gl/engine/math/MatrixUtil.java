/*
 * Stand-in for the GL view toolkit's matrix helpers.
 */
package com.cmcm.gl.engine.math;

import android.opengl.Matrix;

/**
 * Transforms of 4x4 float matrices.
 */
public class MatrixUtil {

    public static void translate(float[] m, float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    /** Rotates by the angles of the vector, in degrees, about x, then y, then z. */
    public static void rotate(float[] m, float[] scratch, Vector3 angles) {
        Matrix.rotateM(m, 0, angles.x, 1, 0, 0);
        Matrix.rotateM(m, 0, angles.y, 0, 1, 0);
        Matrix.rotateM(m, 0, angles.z, 0, 0, 1);
    }

    public static void scale(float[] m, float x, float y, float z) {
        Matrix.scaleM(m, 0, x, y, z);
    }

    /** Multiplies m by a 2D matrix. */
    public static void multiply(float[] m, android.graphics.Matrix matrix) {
        float[] other = toArray(matrix, new float[16]);
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, m, 0, other, 0);
        System.arraycopy(result, 0, m, 0, 16);
    }

    /** A 2D matrix as a 4x4 column-major matrix. */
    public static float[] toArray(android.graphics.Matrix matrix, float[] out) {
        float[] v = new float[9];
        matrix.getValues(v);
        Matrix.setIdentityM(out, 0);
        out[0] = v[0];
        out[4] = v[1];
        out[12] = v[2];
        out[1] = v[3];
        out[5] = v[4];
        out[13] = v[5];
        return out;
    }
}

/*
 * Stand-in for the GL renderer's matrix stack.
 */
package com.cmcm.gl.engine.util;

import android.opengl.Matrix;

/**
 * The model matrix being built at modelOffset, the projection and their product.
 */
public class MatrixHelper {
    public static final float[] modelMatrix = identity();
    public static final float[] mvpMatrix = identity();
    public static final float[] projectionMatrix = identity();
    public static int modelOffset;

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, modelOffset, x, y, z);
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(modelMatrix, modelOffset, angle, x, y, z);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, modelOffset, x, y, z);
    }
}

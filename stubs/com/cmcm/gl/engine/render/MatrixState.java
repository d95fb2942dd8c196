/*
 * Stand-in for the GL renderer's matrix state.
 */
package com.cmcm.gl.engine.render;

import android.opengl.Matrix;

/**
 * The projection and current model matrices of the frame being drawn, and the alpha (0 to 255)
 * they draw with.
 */
public class MatrixState {
    public static final float[] projectionMatrix = identity();
    public static final float[] inverseMatrix = identity();
    public static final float[] currentMatrix = identity();
    public static float alpha = 255f;
    /** Projection matrices of nested draws, 16 floats each; stackOffset is the current one. */
    public static final float[] projectionStack = new float[16 * 8];
    public static int stackOffset;
    public static final float[] modelViewMatrix = identity();
    public static final float[] defaultModelViewMatrix = identity();

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /** Makes a matrix the current one, with its inverse, for drawing at the given alpha. */
    public static void setMatrix(float[] matrix, float drawAlpha) {
        System.arraycopy(matrix, 0, currentMatrix, 0, 16);
        Matrix.invertM(inverseMatrix, 0, matrix, 0);
        alpha = drawAlpha;
    }
}

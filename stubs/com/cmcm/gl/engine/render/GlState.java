/*
 * Stand-in for the GL renderer's draw state stack: the alpha and colour nesting is kept; the GL
 * blend calls do nothing without a GL context.
 */
package com.cmcm.gl.engine.render;

import android.opengl.GLES20;

import com.cmcm.gl.engine.types.Color2;

import java.util.ArrayDeque;

/**
 * Alpha (0 to 255) and colour of nested containers: begin opens a level, apply sets it, end
 * closes it.
 */
public class GlState {
    private static final ArrayDeque<float[]> stack = new ArrayDeque<float[]>();
    private static float[] current = {255f, 1f, 1f, 1f, 1f};

    public static void begin() {
        stack.push(current.clone());
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    /** Scales the level's alpha by alpha (both 0 to 255) and sets its colour. */
    public static void apply(float alpha, Color2 color) {
        current[0] = current[0] * alpha / 255f;
        current[1] = color.r / 255f;
        current[2] = color.g / 255f;
        current[3] = color.b / 255f;
        current[4] = color.a / 255f;
        MatrixState.alpha = current[0];
    }

    public static void end() {
        current = stack.isEmpty() ? new float[] {255f, 1f, 1f, 1f, 1f} : stack.pop();
        MatrixState.alpha = current[0];
    }

    /** How many levels are open. */
    public static int depth() {
        return stack.size();
    }
}

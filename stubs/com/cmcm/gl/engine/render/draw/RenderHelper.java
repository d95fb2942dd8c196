/*
 * Stand-in for the GL renderer's rectangle fill; GL calls do nothing without a GL context.
 */
package com.cmcm.gl.engine.render.draw;

import android.opengl.GLES20;

/**
 * Fills screen rectangles with a colour.
 */
public class RenderHelper {

    public static void fillRect(int color, float left, float top, float right, float bottom) {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor((int) left, (int) top, (int) (right - left), (int) (bottom - top));
        GLES20.glClearColor(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f,
                (color >>> 24) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}

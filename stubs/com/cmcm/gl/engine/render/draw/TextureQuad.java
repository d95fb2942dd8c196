/*
 * Stand-in for the GL renderer's textured quad; GL calls do nothing without a GL context.
 */
package com.cmcm.gl.engine.render.draw;

import android.opengl.GLES20;

/**
 * Draws a texture into a screen rectangle.
 */
public class TextureQuad {

    public static void drawTexture(int textureId, int width, int height, int x, int y) {
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}

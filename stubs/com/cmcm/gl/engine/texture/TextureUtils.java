/*
 * Stand-in for the GL renderer's texture helpers, over TextureManager.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.gles.GLTexture;

/**
 * Creates, refills and recycles a texture from a bitmap.
 */
public class TextureUtils {

    public static GLTexture createTexture(Bitmap bitmap) {
        GLTexture texture = new GLTexture(0, true);
        TextureManager.uploadBitmap(texture, bitmap);
        return texture;
    }

    public static void recycleTexture(GLTexture texture) {
        TextureManager.free(texture);
    }

    public static void updateTexture(GLTexture texture, Bitmap bitmap) {
        TextureManager.uploadBitmap(texture, bitmap);
    }
}

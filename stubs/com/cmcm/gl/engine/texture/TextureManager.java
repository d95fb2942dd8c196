/*
 * Stand-in for the GL renderer's texture uploads: the GL calls go through GLES20 and GLUtils, and
 * the handle records what was uploaded.
 */
package com.cmcm.gl.engine.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.cmcm.gl.engine.egl.EglResourceManager;
import com.cmcm.gl.engine.gles.GLTexture;

import java.util.ArrayList;

/**
 * Creates, fills and frees GL textures.
 */
public class TextureManager {
    private static final ArrayList<Integer> pendingRelease = new ArrayList<Integer>();

    private static void bindNew(GLTexture texture) {
        if (texture.getId() == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture.setId(ids[0]);
            EglResourceManager.registerTexture(texture);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
    }

    public static void uploadBitmap(GLTexture texture, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        bindNew(texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (!texture.isReady()) {
            EglResourceManager.onTextureAllocated(GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight());
        }
        texture.setStorage(bitmap.getWidth(), bitmap.getHeight());
    }

    public static void uploadBitmapAuto(GLTexture texture, Bitmap bitmap, boolean recycle) {
        uploadBitmap(texture, bitmap);
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
    }

    public static void uploadFromGetter(Bitmap bitmap, GLTexture texture) {
        uploadBitmapAuto(texture, bitmap, true);
    }

    public static void loadBitmap(GLTexture texture, Bitmap bitmap, boolean recycle) {
        uploadBitmapAuto(texture, bitmap, recycle);
    }

    /** Uploads square ARGB pixels. */
    public static void uploadPixels(Context context, int[] pixels, GLTexture texture) {
        int side = (int) Math.sqrt(pixels.length);
        if (side > 0) {
            uploadBitmapAuto(texture, Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888), true);
        }
    }

    public static void allocate(int width, int height, GLTexture texture) {
        bindNew(texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        EglResourceManager.onTextureAllocated(GLES20.GL_RGBA, width, height);
        texture.setStorage(width, height);
    }

    /** Drops the storage but keeps the texture name for the next upload. */
    public static void evict(GLTexture texture) {
        free(texture);
    }

    public static void free(GLTexture texture) {
        if (texture.isReady()) {
            EglResourceManager.onTextureReleased(GLES20.GL_RGBA, texture.getWidth(), texture.getHeight());
        }
        releaseTexture(texture.getId());
        texture.setId(0);
        texture.setStorage(0, 0);
    }

    public static void releaseTexture(GLTexture texture) {
        free(texture);
    }

    /** Deletes a texture name on the next recycleAll, which runs on the GL thread. */
    public static void releaseTexture(int id) {
        if (id != 0) {
            synchronized (pendingRelease) {
                pendingRelease.add(id);
            }
        }
    }

    public static void recycleAll() {
        synchronized (pendingRelease) {
            for (int id : pendingRelease) {
                GLES20.glDeleteTextures(1, new int[] {id}, 0);
            }
            pendingRelease.clear();
        }
    }
}

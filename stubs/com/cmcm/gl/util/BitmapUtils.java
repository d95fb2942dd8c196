/*
 * Stand-in for the GL view toolkit's bitmap helpers.
 */
package com.cmcm.gl.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps and readies them for texture upload.
 */
public class BitmapUtils {

    public static Bitmap scaleToSize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap in the 32-bit format textures take. */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}

/*
 * Stand-in for the GL renderer's coordinate and resource helpers.
 */
package com.cmcm.gl.engine.c3dengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.core.Screen;

/**
 * Turns a screen point (origin top left, y down) into scene coordinates (origin in the middle,
 * y up), the inverse of CoordUtils.toCenterCoords; and decodes the bitmaps textures use.
 */
public class CoordinateConverter {

    public static float[] toGl(float x, float y) {
        return new float[] {x - Screen.width / 2.f, Screen.height / 2.f - y};
    }

    public static float[] conversionCoordinates(float x, float y) {
        return toGl(x, y);
    }

    public static float[] touchToScene(MotionEvent event) {
        return toGl(event.getX(), event.getY());
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions(context, resId));
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap decodeFileBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes at the resource's own size, without density scaling. */
    public static BitmapFactory.Options decodeOptions(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return options;
    }
}

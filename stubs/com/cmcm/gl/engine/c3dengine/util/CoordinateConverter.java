/*
 * Stand-in for the GL renderer's coordinate and resource helpers.
 */
package com.cmcm.gl.engine.c3dengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.core.Screen;
import com.welrovan.theme.resource.LayoutState;

/**
 * Turns points into scene coordinates (origin in the middle of the screen, y up, in screen
 * pixels), and decodes the bitmaps textures use.
 */
public class CoordinateConverter {

    /**
     * A point of the preview cell, centred with y up as LayoutState keeps it, in the scene, which
     * is laid out for the whole screen.
     */
    public static float[] toGl(float x, float y) {
        float sx = LayoutState.LayoutParams.cellWidth > 0 ? Screen.width / (float) LayoutState.LayoutParams.cellWidth : 1f;
        float sy = LayoutState.LayoutParams.cellHeight > 0 ? Screen.height / (float) LayoutState.LayoutParams.cellHeight : 1f;
        return new float[] {x * sx, y * sy};
    }

    public static float[] conversionCoordinates(float x, float y) {
        return toGl(x, y);
    }

    /** A touch on the screen (origin top left, y down), the inverse of CoordUtils.toCenterCoords. */
    public static float[] touchToScene(MotionEvent event) {
        return new float[] {event.getX() - Screen.width / 2.f, Screen.height / 2.f - event.getY()};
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

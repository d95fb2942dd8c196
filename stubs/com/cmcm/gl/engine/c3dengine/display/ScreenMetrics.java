/*
 * Stand-in for the GL renderer's screen measuring: it fills the screen statics the scene reads.
 */
package com.cmcm.gl.engine.c3dengine.display;

import android.content.Context;
import android.util.DisplayMetrics;

import com.cmcm.gl.engine.c3dengine.canvas.CanvasBounds;
import com.cmcm.gl.engine.c3dengine.core.Screen;

/**
 * Sets Screen, Viewport and CanvasBounds from the display, then from the drawing surface.
 */
public class ScreenMetrics {

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setSurfaceSize(dm.widthPixels, dm.heightPixels);
    }

    public static void setSurfaceSize(int width, int height) {
        Screen.width = width;
        Screen.height = height;
        Screen.centerX = width / 2f;
        Screen.centerY = height / 2f;
        Viewport.screenScaleX = width / 2f;
        Viewport.screenScaleY = height / 2f;
        Viewport.originX = width / 2f;
        Viewport.screenHeight = height;
        CanvasBounds.left = 0;
        CanvasBounds.top = 0;
        CanvasBounds.right = width;
        CanvasBounds.bottom = height;
        CanvasBounds.width = width;
        CanvasBounds.height = height;
    }
}

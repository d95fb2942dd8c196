/*
 * Stand-in for the GL renderer's unit conversions.
 */
package com.cmcm.gl.engine.c3dengine.util;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the display's density.
 */
public class UnitUtil {
    /** The drag distance over which damping goes from none to full. */
    public static final float DAMPING_RANGE = dpToPx(200);

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}

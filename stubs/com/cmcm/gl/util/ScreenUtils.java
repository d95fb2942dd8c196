/*
 * Stand-in for the GL view toolkit's screen helper.
 */
package com.cmcm.gl.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size an activity is shown on.
 */
public class ScreenUtils {

    /** Width and height in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }
}

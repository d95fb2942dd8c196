/*
 * Converts between top-origin and center-origin coordinates, changing the passed rect or array in
 * place.
 */
package com.cmcm.gl.engine.util;

import android.graphics.Rect;

import com.cmcm.gl.engine.c3dengine.core.Screen;

public class CoordUtils {
    public static void flipVertical(Rect rect, int height){
        // top is saved because rect.top is overwritten first; with height 100, top 10 and bottom
        // 30 become top 70 and bottom 90.
        int top = rect.top;
        rect.top = height - rect.bottom;
        rect.bottom = height - top;
    }
    public static float[] toCenterCoords(float[] point){
        return toCenterCoords(point, Screen.width, Screen.height);
    }
    public static float[] toCenterCoords(float[] point, int screenWidth, int screenHeight){
        point[0] += screenWidth/2.f;
        point[1] = screenHeight/2.f - point[1];
        return point;
    }
    public static int[] toCenterCoords(int[] point, int screenWidth, int screenHeight){
        // The compound assignment truncates the float sum back to int, and the y term uses integer
        // division.
        point[0] += screenWidth/2.f;
        point[1] = screenHeight/2 - point[1];
        return point;
    }
}

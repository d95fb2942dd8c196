package com.cmcm.gl.engine.c3dengine.util;

import com.cmcm.gl.engine.c3dengine.core.Screen;

/**
 * Turns a screen point (origin top left, y down) into scene coordinates (origin in the middle,
 * y up): the inverse of CoordUtils.toCenterCoords.
 */
public class CoordinateConverter {

    public static float[] toGl(float x, float y) {
        return new float[] {x - Screen.width / 2.f, Screen.height / 2.f - y};
    }

    public static float[] conversionCoordinates(float x, float y) {
        return toGl(x, y);
    }
}

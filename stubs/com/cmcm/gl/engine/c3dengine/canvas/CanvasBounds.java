/*
 * Stand-in for the GL renderer's canvas bounds, which ScreenMetrics sets.
 */
package com.cmcm.gl.engine.c3dengine.canvas;

/**
 * The edges and size in pixels of the canvas a theme is drawn on.
 */
public class CanvasBounds {
    /** Theme sizes are given for an xxhdpi canvas of this width. */
    private static final float XXHDPI_WIDTH = 1080f;

    public static float left;
    public static float top;
    public static float right;
    public static float bottom;
    public static float width;
    public static float height;

    /**
     * Scales a size given for the xxhdpi canvas to this canvas's width.
     */
    public static float fromXxhdpi(float px) {
        return px * width / XXHDPI_WIDTH;
    }
}

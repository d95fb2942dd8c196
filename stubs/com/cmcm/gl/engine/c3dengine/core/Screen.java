/*
 * Stand-in for the GL renderer's screen size, which ScreenMetrics sets from the display and surface.
 */
package com.cmcm.gl.engine.c3dengine.core;

/**
 * The size in pixels of the surface the scene is drawn on, and its centre.
 */
public class Screen {
    public static int width;
    public static int height;
    public static float centerX;
    public static float centerY;
}

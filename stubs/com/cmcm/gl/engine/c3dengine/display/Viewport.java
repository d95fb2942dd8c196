/*
 * Stand-in for the GL renderer's viewport statics, which ScreenMetrics sets.
 */
package com.cmcm.gl.engine.c3dengine.display;

/**
 * Screen-space scale from clip space, the x origin of scene coordinates and the screen height.
 */
public class Viewport {
    public static float screenScaleX;
    public static float screenScaleY;
    public static float originX;
    public static float screenHeight;
}

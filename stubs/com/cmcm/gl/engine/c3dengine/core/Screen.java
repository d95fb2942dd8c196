/*
 * Stand-in for the GL renderer's screen size, which its surface sets; here the host sets it.
 */
package com.cmcm.gl.engine.c3dengine.core;

/**
 * The size in pixels of the surface the scene is drawn on.
 */
public class Screen {
    public static int width;
    public static int height;
}

/*
 * Stand-in for the GL renderer's viewport registry.
 */
package com.cmcm.gl.engine.graphics.viewport;

/**
 * The viewports renderers draw into.
 */
public class Viewports {
    public static final ScreenViewport screen = new ScreenViewport();
}

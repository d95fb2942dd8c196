/*
 * Stand-in for the GL renderer's screen viewport.
 */
package com.cmcm.gl.engine.graphics.viewport;

import com.cmcm.gl.engine.c3dengine.core.Screen;

/**
 * The whole screen as a viewport.
 */
public class ScreenViewport extends Viewport {

    @Override
    public int getWidth() {
        return Screen.width;
    }

    @Override
    public int getHeight() {
        return Screen.height;
    }
}

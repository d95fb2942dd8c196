/*
 * Stand-in for the GL renderer's viewport type.
 */
package com.cmcm.gl.engine.graphics.viewport;

/**
 * An area drawn into, in pixels.
 */
public class Viewport {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

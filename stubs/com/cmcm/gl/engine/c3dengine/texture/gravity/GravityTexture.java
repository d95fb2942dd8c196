/*
 * Stand-in for the GL renderer's gravity texture: it keeps its source, gravity and mode; the
 * image drawing is the renderer's.
 */
package com.cmcm.gl.engine.c3dengine.texture.gravity;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;

/**
 * An image whose parts slide with gravity.
 */
public abstract class GravityTexture extends MeshBase {
    private Object source;
    private final float[] gravity = new float[2];
    private int modeX;
    private int modeY;

    public abstract Bitmap loadBitmap(String url);

    public void setSource(Object source) {
        this.source = source;
    }

    public void setGravity(float[] values) {
        setGravity(values[0], values[1]);
    }

    public void setGravity(float x, float y) {
        gravity[0] = x;
        gravity[1] = y;
    }

    public void setGravityMode(int x, int y) {
        modeX = x;
        modeY = y;
    }

    public float[] getGravity() {
        return gravity;
    }
}

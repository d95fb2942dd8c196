/*
 * Stand-in for the GL renderer's texture coordinate buffer.
 */
package com.cmcm.gl.engine.model.buffer;

/**
 * Per-vertex texture coordinates (u, v).
 */
public class UvBuffer extends FloatAttribute {

    public UvBuffer(int maxElements) {
        super(maxElements, 2);
    }

    public float getV(int i) {
        return get(i, 1);
    }

    public void setV(int i, float v) {
        setY(i, v);
    }
}

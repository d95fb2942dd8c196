/*
 * Stand-in for the GL renderer's vertex normals buffer.
 */
package com.cmcm.gl.engine.model.buffer;

/**
 * Per-vertex normals.
 */
public class NormalBuffer extends FloatAttribute {

    public NormalBuffer(int maxElements) {
        super(maxElements, 3);
    }
}

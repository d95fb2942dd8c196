/*
 * Stand-in for the GL renderer's vertex colours, each channel 0 to 255 buffer.
 */
package com.cmcm.gl.engine.model.buffer;

/**
 * Per-vertex colours, each channel 0 to 255.
 */
public class ColorAttribute extends FloatAttribute {

    public ColorAttribute(int maxElements) {
        super(maxElements, 4);
    }
}

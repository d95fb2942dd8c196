/*
 * Stand-in for the GL renderer's easing curve type.
 */
package com.cmcm.gl.engine.c3dengine.easing;

/**
 * Maps animation time (0 to 1) to progress (0 to 1).
 */
public interface Easing {
    float ease(float t);
}

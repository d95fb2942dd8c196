/*
 * Stand-in for the GL renderer's vector type that cameras and sprites hold; the same data as Vector3.
 */
package com.cmcm.gl.engine.math;

/**
 * A vector held by cameras and sprites.
 */
public class Vector2 extends Vector3 {

    public Vector2() {
    }

    public Vector2(float x, float y, float z) {
        super(x, y, z);
    }
}

/*
 * Stand-in for the GL renderer's 3-component vector.
 */
package com.cmcm.gl.engine.math;

/**
 * A point or direction in scene space.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setAll(float x, float y, float z) {
        set(x, y, z);
    }

    public void setZero() {
        set(0, 0, 0);
    }

    public Vector2 copy() {
        return new Vector2(x, y, z);
    }

    public boolean isSameAs(Vector3 other) {
        return x == other.x && y == other.y && z == other.z;
    }

    /** Rotates about the x axis by an angle in radians. */
    public void rotateX(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float ny = y * c - z * s;
        z = y * s + z * c;
        y = ny;
    }

    public void rotateY(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float nx = x * c + z * s;
        z = -x * s + z * c;
        x = nx;
    }

    public void rotateZ(float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float nx = x * c - y * s;
        y = x * s + y * c;
        x = nx;
    }
}

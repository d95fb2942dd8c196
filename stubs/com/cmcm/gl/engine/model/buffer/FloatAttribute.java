/*
 * Stand-in for the GL renderer's vertex attribute buffer.
 */
package com.cmcm.gl.engine.model.buffer;

import com.cmcm.gl.engine.math.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Per-vertex values, a fixed number of floats each, in a direct buffer the GL can read; marked
 * dirty when written.
 */
public class FloatAttribute {
    protected final int components;
    protected final FloatBuffer buffer;
    private int count;
    private boolean dirty;

    public FloatAttribute(int maxElements, int components) {
        this.components = components;
        buffer = ByteBuffer.allocateDirect(Math.max(1, maxElements) * components * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Writes element i; an element past the last one added counts as added. */
    public void set(int i, float... values) {
        for (int c = 0; c < components && c < values.length; c++) {
            buffer.put(i * components + c, values[c]);
        }
        count = Math.max(count, i + 1);
        dirty = true;
    }

    public void set(int i, Vector3 v) {
        set(i, v.x, v.y, v.z);
    }

    public void add(float... values) {
        set(count, values);
    }

    public float get(int i, int component) {
        return buffer.get(i * components + component);
    }

    public void setX(int i, float v) {
        buffer.put(i * components, v);
        dirty = true;
    }

    public void setY(int i, float v) {
        buffer.put(i * components + 1, v);
        dirty = true;
    }

    public void setZ(int i, float v) {
        buffer.put(i * components + 2, v);
        dirty = true;
    }

    public float getX(int i) {
        return get(i, 0);
    }

    public float getY(int i) {
        return get(i, 1);
    }

    public float getZ(int i) {
        return get(i, 2);
    }

    /** The number of elements added. */
    public int size() {
        return count;
    }

    public int getVertexCount() {
        return count;
    }

    public FloatBuffer getVertexBuffer() {
        buffer.position(0);
        return buffer;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean hasChanged() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }
}

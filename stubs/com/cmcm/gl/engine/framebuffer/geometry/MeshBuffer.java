/*
 * Stand-in for the GL renderer's vertex buffer pair.
 */
package com.cmcm.gl.engine.framebuffer.geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Positions (x, y) and texture coordinates (u, v) of a number of vertices.
 */
public class MeshBuffer {
    protected final FloatBuffer vertices;
    protected final FloatBuffer texCoords;
    protected final int vertexCount;

    public MeshBuffer(int vertexCount, boolean withTexCoords) {
        this.vertexCount = vertexCount;
        vertices = allocate(vertexCount * 2);
        texCoords = allocate(withTexCoords ? vertexCount * 2 : 0);
    }

    private static FloatBuffer allocate(int floats) {
        return ByteBuffer.allocateDirect(Math.max(1, floats) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}

/*
 * Stand-in for the GL renderer's vertex store of a mesh.
 */
package com.cmcm.gl.engine.model.buffer;

/**
 * A mesh's positions, texture coordinates, normals and optional colours.
 */
public class VertexData {
    private final FloatAttribute points;
    private final UvBuffer uvs;
    private final NormalBuffer normals;
    private final ColorAttribute colors;

    public VertexData(int maxVertices, boolean useColors) {
        points = new FloatAttribute(maxVertices, 3);
        uvs = new UvBuffer(maxVertices);
        normals = new NormalBuffer(maxVertices);
        colors = useColors ? new ColorAttribute(maxVertices) : null;
    }

    public FloatAttribute points() {
        return points;
    }

    public UvBuffer uvs() {
        return uvs;
    }

    public NormalBuffer normals() {
        return normals;
    }

    public ColorAttribute colors() {
        return colors;
    }

    public FloatAttribute pointsAttribute() {
        return points;
    }

    public UvBuffer uvsAttribute() {
        return uvs;
    }

    public NormalBuffer normalsAttribute() {
        return normals;
    }

    public ColorAttribute colorsAttribute() {
        return colors;
    }

    public UvBuffer getUvBuffer() {
        return uvs;
    }

    public boolean hasColors() {
        return colors != null;
    }

    /**
     * Adds a vertex: position, uv, normal, colour (0 to 255).
     */
    public void put(float x, float y, float z, float u, float v, float nx, float ny, float nz,
            float r, float g, float b, float a) {
        int i = points.size();
        points.set(i, x, y, z);
        uvs.set(i, u, v);
        normals.set(i, nx, ny, nz);
        if (colors != null) {
            colors.set(i, r, g, b, a);
        }
    }

    public void addVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz,
            float r, float g, float b, float a) {
        put(x, y, z, u, v, nx, ny, nz, r, g, b, a);
    }
}

/*
 * Stand-in for the GL renderer's mesh node: vertex and face data, texture and shader are kept;
 * the GL upload and draw calls go through GLES20 and do nothing without a GL context.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import com.cmcm.gl.engine.model.RenderType;
import com.cmcm.gl.engine.model.buffer.FloatAttribute;
import com.cmcm.gl.engine.model.buffer.NormalBuffer;
import com.cmcm.gl.engine.model.buffer.UvBuffer;
import com.cmcm.gl.engine.model.buffer.VertexData;
import com.cmcm.gl.engine.shader.base.Shader2;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.types.Color2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * A scene node with geometry: vertices, triangles, a texture and an optional custom shader.
 */
public class MeshBase extends Object3D {
    private final VertexData vertices;
    private final ShortBuffer faces;
    private int faceCount;
    private boolean useVBO;
    private Texture texture;
    private Color2 defaultColor = new Color2(255, 255, 255, 255);
    private RenderType renderType = RenderType.TRIANGLES;
    protected Shader2 mShader;

    public MeshBase() {
        this(4, 2);
    }

    public MeshBase(int maxVertices, int maxFaces) {
        this(maxVertices, maxFaces, true, true, false);
    }

    public MeshBase(int maxVertices, int maxFaces, boolean useUvs, boolean useNormals, boolean useVBO) {
        this(maxVertices, maxFaces, useUvs, useNormals, useVBO, false);
    }

    /** The last flag gives the vertices colours of their own. */
    public MeshBase(int maxVertices, int maxFaces, boolean useUvs, boolean useNormals, boolean useVBO,
            boolean vertexColors) {
        vertices = new VertexData(maxVertices, vertexColors);
        faces = ByteBuffer.allocateDirect(Math.max(1, maxFaces) * 3 * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer();
        this.useVBO = useVBO;
    }

    public VertexData vertices() {
        return vertices;
    }

    public FloatAttribute points() {
        return vertices.points();
    }

    public UvBuffer uvs() {
        return vertices.uvs();
    }

    public NormalBuffer normals() {
        return vertices.normals();
    }

    /** Adds a triangle of three vertex indexes. */
    public void addFace(int a, int b, int c) {
        faces.put(faceCount * 3, (short) a);
        faces.put(faceCount * 3 + 1, (short) b);
        faces.put(faceCount * 3 + 2, (short) c);
        faceCount++;
    }

    public int faceCount() {
        return faceCount;
    }

    public boolean useVBO() {
        return useVBO;
    }

    public void useVBO(boolean use) {
        useVBO = use;
    }

    public void updatePointsVBO() {
        points().clearDirty();
    }

    public void updateNormalVBO() {
        normals().clearDirty();
    }

    public void updateUvsVBO() {
        uvs().clearDirty();
    }

    public void updateColorVBO() {
        if (vertices.hasColors()) {
            vertices.colors().clearDirty();
        }
    }

    public Texture texture() {
        return texture;
    }

    public void texture(Texture texture) {
        this.texture = texture;
    }

    public void setCustomShader(Shader2 shader) {
        mShader = shader;
    }

    public Shader2 getCustomShader() {
        return mShader;
    }

    public void setDefaultColor(Color2 color) {
        defaultColor = color;
    }

    public Color2 getDefaultColor() {
        return defaultColor;
    }

    public void renderType(RenderType type) {
        renderType = type;
    }

    public RenderType renderType() {
        return renderType;
    }

    /** Bounds from the vertices. */
    @Override
    public void calAABB() {
        FloatAttribute p = points();
        if (p.size() == 0) {
            super.calAABB();
            return;
        }
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < p.size(); i++) {
            for (int c = 0; c < 3; c++) {
                b[c] = Math.min(b[c], p.get(i, c));
                b[c + 3] = Math.max(b[c + 3], p.get(i, c));
            }
        }
        setAABB(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    @Override
    public void prepare(TexturePreparer preparer) {
        if (texture != null && preparer != null) {
            preparer.prepareTexture(texture);
        }
        super.prepare(preparer);
    }
}

/*
 * Stand-in for the GL renderer's quad-particle mesh: quads and their geometry are kept; drawing is
 * the mesh's.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.math.Vector3;

import java.util.ArrayList;

/**
 * A mesh of quads, four vertices and two triangles each, stepped and updated every frame.
 */
public class ShadedMesh extends MeshBase {
    protected final ArrayList<QuadParticle> quads = new ArrayList<QuadParticle>();

    /** The texture or texture region particles draw with. */
    public static class Material {
    }

    /** One quad: its vertex indexes, corner points, normal, size and scale. */
    public static class QuadParticle {
        public int first;
        public int second;
        public int third;
        public int fourth;
        public final Vector3 firstPoint = new Vector3();
        public final Vector3 secondPoint = new Vector3();
        public final Vector3 thirdPoint = new Vector3();
        public final Vector3 fourthPoint = new Vector3();
        public final Vector3 normal = new Vector3(0, 0, 1);
        public final Vector3 scale = new Vector3(1, 1, 1);
        private float width = 1;
        private float height = 1;
        private boolean active = true;
        private boolean dirty = true;

        public float width() {
            return width;
        }

        public float height() {
            return height;
        }

        public void size(float w, float h) {
            width = w;
            height = h;
            dirty = true;
        }

        public float scaleX() {
            return scale.x;
        }

        public float scaleY() {
            return scale.y;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
            dirty = true;
        }

        /** Marks the quad's normals as written. */
        public void commit() {
        }

        /** Marks the quad's points as written. */
        public void commitPoints() {
            dirty = false;
        }

        public boolean isDirty() {
            return dirty;
        }
    }

    public ShadedMesh(int count, boolean useVBO) {
        super(count * 4, count * 2, true, true, useVBO, true);
        for (int i = 0; i < count; i++) {
            QuadParticle q = new QuadParticle();
            q.first = i * 4;
            q.second = q.first + 1;
            q.third = q.first + 2;
            q.fourth = q.first + 3;
            vertices().addVertex(0, 0, 0, 1, 1, 0, 0, 1, 255, 255, 255, 255);
            vertices().addVertex(0, 0, 0, 0, 1, 0, 0, 1, 255, 255, 255, 255);
            vertices().addVertex(0, 0, 0, 1, 0, 0, 0, 1, 255, 255, 255, 255);
            vertices().addVertex(0, 0, 0, 0, 0, 0, 0, 1, 255, 255, 255, 255);
            addFace(q.first, q.third, q.second);
            addFace(q.second, q.third, q.fourth);
            quads.add(q);
        }
    }

    public QuadParticle getQuad(int index) {
        return quads.get(index);
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        for (int i = 0; i < quads.size(); i++) {
            QuadParticle q = quads.get(i);
            stepQuad(q);
            if (q.isDirty()) {
                updateQuad(q);
            }
        }
    }

    protected void stepQuad(QuadParticle t) {
        t.commit();
    }

    /** Places the quad's corners around its centre at its size and scale, or collapses it. */
    protected void updateQuad(QuadParticle t) {
        float hw = t.isActive() ? t.width() * t.scaleX() / 2f : 0;
        float hh = t.isActive() ? t.height() * t.scaleY() / 2f : 0;
        points().set(t.first, hw, -hh, 0);
        points().set(t.second, -hw, -hh, 0);
        points().set(t.third, hw, hh, 0);
        points().set(t.fourth, -hw, hh, 0);
        t.commitPoints();
    }
}

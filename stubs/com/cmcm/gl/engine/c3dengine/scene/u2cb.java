/*
 * Stand-in for the GL renderer's sprite plane, under the names its callers use: a plane of a size
 * whose position and scale vectors carry their own component fields.
 */
package com.cmcm.gl.engine.c3dengine.scene;

import com.cmcm.gl.engine.math.Vector3;

/**
 * A sprite plane.
 */
public class u2cb extends MeshBase {
    private final Vec position = new Vec();
    private final Vec scale = new Vec();

    /** A vector with horizontal, vertical and depth components. */
    public static class Vec extends Vector3 {
        public float ˉᵢ;
        public float ᵎˋ;
        public float ˊـ;

        /** Sets all three components. */
        public void ˉᵢ(float h, float v, float d) {
            ˉᵢ = h;
            ᵎˋ = v;
            ˊـ = d;
            set(h, v, d);
        }

        /** Back to zero. */
        public void ﾞˏ() {
            ˉᵢ(0, 0, 0);
        }
    }

    public u2cb(float width, float height) {
        width(width);
        height(height);
        scale.ˉᵢ(1, 1, 1);
    }

    @Override
    public Vec position() {
        return position;
    }

    @Override
    public Vec scale() {
        return scale;
    }
}

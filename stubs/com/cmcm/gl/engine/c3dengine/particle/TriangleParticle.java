/*
 * Stand-in for the GL renderer's triangle particle: the data a TriangleParticles mesh reads.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.math.Vector3;

/**
 * One triangle: vertex indexes, original and current corners, scale, rotation (degrees), tilt,
 * colour and alpha, with change flags.
 */
public class TriangleParticle {
    public int index;
    public int first;
    public int second;
    public int third;
    public final Vector3 firstPoint = new Vector3();
    public final Vector3 secondPoint = new Vector3();
    public final Vector3 thirdPoint = new Vector3();
    public final Vector3 originalFirst = new Vector3();
    public final Vector3 originalSecond = new Vector3();
    public final Vector3 originalThird = new Vector3();
    public final Vector3 scale = new Vector3(1, 1, 1);
    public final Vector3 rotation = new Vector3();
    public float tilt;
    public float alpha = 255f;
    public final Color color = new Color();
    private boolean active = true;
    private boolean colorDirty = true;
    private boolean positionDirty = true;
    private boolean rotationDirty;
    private Animator animator;

    /** A colour with an intensity, each part 0 to 1. */
    public static class Color {
        public float intensity = 1f;
        public float red = 1f;
        public float green = 1f;
        public float blue = 1f;
    }

    /** Changes the particle once per frame. */
    public interface Animator {
        void update();
    }

    public boolean colorChanged() {
        return colorDirty;
    }

    public boolean positionChanged() {
        return positionDirty;
    }

    public boolean rotationChanged() {
        return rotationDirty;
    }

    public Animator animator() {
        return animator;
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public void clearDirty() {
        colorDirty = false;
    }

    public boolean isActive() {
        return active;
    }

    public float scaleX() {
        return scale.x;
    }

    public float scaleY() {
        return scale.y;
    }

    public void commit() {
        rotationDirty = false;
    }

    public void commitPoints() {
        positionDirty = false;
    }
}

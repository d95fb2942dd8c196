/*
 * Stand-in for the GL renderer's water ripple mesh: it keeps its size, texture, settings and the
 * touches that start ripples; the ripple simulation and drawing are the renderer's.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.gles.GLTexture;

import java.util.ArrayList;

/**
 * A water surface that ripples where it is touched.
 */
public class RippleWaterRectangle extends MeshBase {
    private GLTexture texture;
    private float damping;
    private float tick;
    private float displacement;
    private final ArrayList<float[]> touches = new ArrayList<float[]>();

    public void setSize(float width, float height) {
        width(width);
        height(height);
    }

    public void setTexture(GLTexture texture) {
        this.texture = texture;
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void setTick(float tick) {
        this.tick = tick;
    }

    public void setDisplacement(float displacement) {
        this.displacement = displacement;
    }

    /** Starts a ripple at a point of the surface, origin at its bottom left. */
    public void touch(float x, float y) {
        touches.add(new float[] {x, y});
    }

    /** The ripples started so far. */
    public ArrayList<float[]> getTouches() {
        return touches;
    }
}

/*
 * Stand-in for the GL renderer's square sprite mesh.
 */
package com.cmcm.gl.engine.c3dengine.scene;

/**
 * A square plane of a size, in segments across and down.
 */
public class Sprite extends PlaneMesh {

    public Sprite(float size, int segmentsW, int segmentsH) {
        super(size, size, Math.max(1, segmentsW), Math.max(1, segmentsH));
    }
}

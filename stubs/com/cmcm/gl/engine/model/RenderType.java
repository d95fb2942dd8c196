/*
 * Stand-in for the GL renderer's primitive types.
 */
package com.cmcm.gl.engine.model;

/**
 * How a mesh's vertices are drawn.
 */
public enum RenderType {
    TRIANGLES,
    POINTS
}

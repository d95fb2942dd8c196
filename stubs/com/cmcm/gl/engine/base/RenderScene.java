/*
 * Stand-in for the GL renderer's scene handle.
 */
package com.cmcm.gl.engine.base;

/**
 * What a renderer draws.
 */
public interface RenderScene {
}

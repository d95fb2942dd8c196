/*
 * Stand-in for the GL view toolkit's draw callback type.
 */
package com.cmcm.gl.view.callbacks;

/**
 * Told when a node has been drawn.
 */
public interface HardwareDrawCallback {
}

/*
 * Stand-in for the GL renderer's log listener type.
 */
package com.cmcm.gl.engine;

/**
 * Receives engine log lines.
 */
public interface LogListener {
}

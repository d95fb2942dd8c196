/*
 * Stand-in for the GL renderer's call trace; tracing is off, so each call does nothing.
 */
package com.cmcm.gl.engine.debug.trace;

/**
 * Trace points of GL resource work.
 */
public class GLTrace {

    /** Describes the state behind a trace point when tracing asks for it. */
    public interface DetailSource {
        String describe();
    }

    public static void mark(String tag) {
    }

    public static void enter(String tag) {
    }

    public static void record(String tag) {
    }

    public static void record(String tag, int width, int height) {
    }

    public static void record(String tag, int width, int height, int depthId, int stencilId, DetailSource detail) {
    }

    public static void recordBuffers(String tag, int stencilId, int depthId) {
    }
}

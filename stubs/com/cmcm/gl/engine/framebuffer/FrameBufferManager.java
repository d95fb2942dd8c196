/*
 * Stand-in for the GL renderer's frame buffer registry; the shared render buffers are the first
 * commit's BufferCache.
 */
package com.cmcm.gl.engine.framebuffer;

/**
 * Holds the process's BufferCache.
 */
public class FrameBufferManager {
    private static BufferCache cache = new BufferCache();

    static BufferCache instance() {
        return cache;
    }

    public static String describe() {
        return cache.describe();
    }

    public static String dumpStats() {
        return "FrameBuffer live:" + FrameBuffer.getLiveCount() + "\n" + cache.describe();
    }

    /** Marks every cached render buffer for re-creation in the current GL context. */
    public static void init() {
        cache.invalidateAll();
    }

    /** Forgets the render buffers of a lost context. */
    public static void releaseAll() {
        cache = new BufferCache();
    }
}

/*
 * Stand-in for the GL renderer's frame buffer registry; the shared render buffers are the first
 * commit's BufferCache.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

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

    /** A frame buffer of the size, ready to draw into. */
    public static FrameBuffer create(int width, int height) {
        FrameBuffer buffer = new FrameBuffer(width, height);
        buffer.create();
        return buffer;
    }

    public static void release(FrameBuffer buffer) {
        buffer.release();
    }

    /** Draws into the buffer from now on, starting from a clear frame. */
    public static void bind(FrameBuffer buffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffer.getFramebufferId());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Draws on the screen again. */
    public static void restore() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Forgets the render buffers of a lost context. */
    public static void releaseAll() {
        cache = new BufferCache();
    }
}

/*
 * Stand-in for the GL renderer's frame-counted task.
 */
package com.cmcm.gl.engine.base;

/**
 * Work that TaskScheduler runs after a number of frames, on the main thread (runMode 0), inline
 * (1) or on the worker (2).
 */
public abstract class FrameTask implements Runnable {
    public boolean requestsRender;
    public int delayFrames;
    public int runMode;
}

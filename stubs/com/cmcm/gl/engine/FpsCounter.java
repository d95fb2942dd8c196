/*
 * Stand-in for the GL renderer's frame rate counter.
 */
package com.cmcm.gl.engine;

import com.cmcm.gl.engine.c3dengine.EngineBase;

/**
 * Frames per second, from the engine's frame count over time.
 */
public class FpsCounter {
    private static long lastTime;
    private static int lastFrames;
    private static float fps;

    public static float fps() {
        long now = System.currentTimeMillis();
        if (lastTime == 0) {
            lastTime = now;
            lastFrames = EngineBase.getFrameCount();
        } else if (now - lastTime >= 1000) {
            fps = (EngineBase.getFrameCount() - lastFrames) * 1000f / (now - lastTime);
            lastTime = now;
            lastFrames = EngineBase.getFrameCount();
        }
        return fps;
    }
}

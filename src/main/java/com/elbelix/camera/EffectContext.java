package com.elbelix.camera;

import android.opengl.GLES20;
import android.util.SparseArray;

import theme_engine.script.ScriptEngine;

/**
 * What a running theme hands its scene objects and script objects: the script engine, the
 * listener registry, the theme's images, the event queue run each frame and the renderer.
 */
public class EffectContext {
    private final ScriptEngine scriptEngine;
    private final TouchManager touchManager;
    private final ThemeSession.TextureStore resourceLoader;
    private final EventQueue eventQueue = new EventQueue();
    private final Renderer renderer = new Renderer();

    public EffectContext(ScriptEngine scriptEngine, TouchManager touchManager,
            ThemeSession.TextureStore resourceLoader) {
        this.scriptEngine = scriptEngine;
        this.touchManager = touchManager;
        this.resourceLoader = resourceLoader;
    }

    public ScriptEngine getScriptEngine() {
        return scriptEngine;
    }

    /**
     * Script objects such as timers run their functions through this engine.
     */
    public ScriptEngine getScriptRunner() {
        return scriptEngine;
    }

    public TouchManager getTouchManager() {
        return touchManager;
    }

    public ThemeSession.TextureStore getResourceLoader() {
        return resourceLoader;
    }

    public EventQueue getEventQueue() {
        return eventQueue;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Work handed to the next frame, one entry per key. */
    public static class EventQueue {
        private final SparseArray<Runnable> runnables = new SparseArray<Runnable>();

        public synchronized void putRunnable(int key, Runnable runnable) {
            runnables.put(key, runnable);
        }

        public synchronized void removeRunnable(int key) {
            runnables.remove(key);
        }

        /** Runs what is queued, in key order; a runnable removes itself when it is done. */
        public void runAll() {
            Runnable[] pending;
            synchronized (this) {
                pending = new Runnable[runnables.size()];
                for (int i = 0; i < pending.length; i++) {
                    pending[i] = runnables.valueAt(i);
                }
            }
            for (Runnable r : pending) {
                r.run();
            }
        }
    }

    /** Draws what lies under the scene. */
    public static class Renderer {

        /** Fills the frame with a colour (parts 0 to 1) at an alpha of 0 to 255. */
        public void drawBackground(float[] rgba, float alpha) {
            GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3] * alpha / 255f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}

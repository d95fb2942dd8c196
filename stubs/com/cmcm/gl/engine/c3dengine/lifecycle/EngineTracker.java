/*
 * Stand-in for the GL renderer's engine bookkeeping.
 */
package com.cmcm.gl.engine.c3dengine.lifecycle;

import com.cmcm.gl.engine.c3dengine.EngineBase;

import java.util.ArrayList;

/**
 * The engines alive in the process, and the frames their schedulers have finished.
 */
public class EngineTracker {
    private static final ArrayList<EngineBase> engines = new ArrayList<EngineBase>();
    private static long ticks;

    public static void attach(EngineBase engine) {
        engines.add(engine);
    }

    public static void detach(EngineBase engine) {
        engines.remove(engine);
    }

    public static void tick() {
        ticks++;
    }
}

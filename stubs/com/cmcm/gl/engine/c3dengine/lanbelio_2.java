/*
 * Stand-in for the GL renderer's main-thread poster, under the names its callers use.
 */
package com.cmcm.gl.engine.c3dengine;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class lanbelio_2 {
    private static lanbelio_2 instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The one poster. */
    public static synchronized lanbelio_2 ˊʾ() {
        if (instance == null) {
            instance = new lanbelio_2();
        }
        return instance;
    }

    /** Runs the work on the main thread. */
    public void ˊـ(Runnable runnable) {
        handler.post(runnable);
    }
}

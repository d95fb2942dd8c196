package com.telbenex.launcher.cmbase.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs work on numbered queues: queue 0 is the main thread, every other number is a background
 * thread of its own.
 */
public class DelayUtil {
    private static final SparseArray<Handler> handlers = new SparseArray<Handler>();

    /** Starts the main queue and the background queue 6 ahead of their first use. */
    public static void init() {
        handler(0);
        handler(6);
    }

    private static synchronized Handler handler(int queue) {
        Handler handler = handlers.get(queue);
        if (handler == null) {
            Looper looper;
            if (queue == 0) {
                looper = Looper.getMainLooper();
            } else {
                HandlerThread thread = new HandlerThread("DelayUtil-" + queue);
                thread.start();
                looper = thread.getLooper();
            }
            handler = new Handler(looper);
            handlers.put(queue, handler);
        }
        return handler;
    }

    public static void post(int queue, Runnable runnable) {
        handler(queue).post(runnable);
    }

    public static void postDelayed(int queue, Runnable runnable, long delayMs) {
        handler(queue).postDelayed(runnable, delayMs);
    }
}

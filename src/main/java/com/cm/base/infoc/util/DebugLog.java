package com.cm.base.infoc.util;

import android.util.Log;

/**
 * The SDK's log, written only while logEnabled is on.
 */
public class DebugLog {
    private static final String TAG = "infoc";
    public static boolean logEnabled;

    public static void info(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (logEnabled) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (logEnabled) {
            Log.e(TAG, msg);
        }
    }

    /** A failure is logged even while the log is off. */
    public static void logFailure(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(Exception e) {
        if (logEnabled) {
            Log.e(TAG, "exception", e);
        }
    }
}

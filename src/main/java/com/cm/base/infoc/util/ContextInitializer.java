package com.cm.base.infoc.util;

import android.content.Context;

/**
 * Holds the context the SDK was started with.
 */
public class ContextInitializer {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * Relays launcher events to one static callback, shared by every instance and replaced by
 * setCallback; events are dropped while it is null, and getApplication returns it only when it is
 * an Application.
 */
package com.telbenex.launcher.theme.base;

import android.app.Application;

public class LauncherCallbacks implements LauncherCallback {

    private static LauncherCallback callback;

    @Override
    public void onLauncherEvent() {
        if (callback != null) {
            callback.onLauncherEvent();
        }
    }

    public static void setCallback(final LauncherCallback cb) {
        callback = cb;
    }

    public static Application getApplication() {
        return callback instanceof Application ? (Application) callback : null;
    }
}

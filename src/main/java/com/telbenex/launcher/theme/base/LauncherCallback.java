/*
 * Callback interface that LauncherCallbacks forwards each launcher event to.
 */
package com.telbenex.launcher.theme.base;

public interface LauncherCallback {
    void onLauncherEvent();

}

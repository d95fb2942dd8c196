/*
 * Broadcast receiver whose onReceive ignores every intent, so any broadcast delivered here has no
 * effect.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 空广播接收器，收到广播后不做处理
 */

public class NoOpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

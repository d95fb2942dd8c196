/*
 * Broadcast receiver whose onReceive does nothing, so every intent delivered to it is dropped.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StubBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

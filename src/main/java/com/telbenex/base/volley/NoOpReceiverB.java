/*
 * A broadcast receiver whose onReceive ignores its context and intent, so any broadcast delivered
 * to it has no effect.
 */
package com.telbenex.base.volley;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that intentionally does nothing.
 */
public class NoOpReceiverB extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

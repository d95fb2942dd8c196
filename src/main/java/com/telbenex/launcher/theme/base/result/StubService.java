/*
 * Bound service with no behaviour: onBind returns null, so no client receives a binder from it.
 */
package com.telbenex.launcher.theme.base.result;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * service 空壳
 */

public class StubService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

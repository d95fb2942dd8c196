/*
 * Returns null from onBind, so binding clients get no IBinder from this service.
 */
package com.telbenex.launcher.cmbase.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class NonBindingService extends Service{
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

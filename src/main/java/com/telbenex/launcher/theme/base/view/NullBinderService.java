/*
 * Provides a bound service whose onBind always returns null, so no client ever gets a binder.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class NullBinderService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

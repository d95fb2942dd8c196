/*
 * A service with no behavior of its own; onBind returns null, so clients that bind get no
 * interface.
 */
package com.telbenex.launcher.theme.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class EmptyService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

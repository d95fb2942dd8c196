/*
 * Bound service whose onBind returns null, so a client that binds to it never receives a binder.
 */
package com.telbenex.base.userbehavior;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.uff9eu2be;

public class ReferrerService extends Service {

    @uff9eu2be
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

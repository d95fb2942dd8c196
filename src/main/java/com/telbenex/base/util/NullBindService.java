/*
 * A Service whose onBind always returns null, so clients cannot bind to it; it overrides nothing
 * else.
 */
package com.telbenex.base.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * This service does not support binding.
 */
public class NullBindService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

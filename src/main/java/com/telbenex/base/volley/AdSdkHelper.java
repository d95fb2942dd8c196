package com.telbenex.base.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.netimage.toolbox.netimage.NetImageLoader;

/**
 * Holds the one request queue, and the image loader on it, that the app's images load through. init may
 * be called more than once; only the first call creates them.
 */
public class AdSdkHelper {

    private static final int CACHE_BYTES = 4 * 1024 * 1024;

    private static AdSdkHelper instance;

    private final RequestQueue requestQueue;
    private final NetImageLoader imageLoader;

    private AdSdkHelper(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new NetImageLoader(requestQueue, new BitmapLruCache(CACHE_BYTES));
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AdSdkHelper(context.getApplicationContext());
        }
    }

    public static AdSdkHelper getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public NetImageLoader getImageLoader() {
        return imageLoader;
    }
}

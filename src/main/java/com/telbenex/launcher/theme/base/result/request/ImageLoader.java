package com.telbenex.launcher.theme.base.result.request;

import android.graphics.Bitmap;
import android.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.theme.base.result.imageutils.Listeners;

/**
 * Loads the result page's images once and keeps them: each URL is fetched with a request whose
 * cache entry never expires.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final RequestQueue queue;

    private ImageLoader() {
        queue = Volley.newRequestQueue(AppEnvUtils.getAppContext());
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Loads the image at url; the callback gets the URL with the bitmap, or null on failure. */
    public void load(final String url, final Listeners.ImageCallback<Pair<String, Bitmap>> callback) {
        queue.add(new NoExpiryBitmapRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                callback.onLoaded(null, new Pair<String, Bitmap>(url, bitmap));
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onLoaded(null, null);
            }
        }));
    }
}

package com.telbenex.launcher.theme.base.result.request;

import android.graphics.Bitmap;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telbenex.base.volley.AdSdkHelper;
import com.telbenex.launcher.theme.base.result.imageutils.Listeners;

/**
 * Loads the result page's images once and keeps them: each URL is fetched, on the app's request
 * queue, with a request whose cache entry never expires.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /** Loads the image at url; the callback gets the URL with the bitmap, or null on failure. */
    public void load(final String url, final Listeners.ImageCallback<Pair<String, Bitmap>> callback) {
        AdSdkHelper.getInstance().getRequestQueue().add(new NoExpiryBitmapRequest(url, new Response.Listener<Bitmap>() {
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

package com.telbenex.launcher.theme.base.result.request;

import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * A canned request for getting an image at a given URL and calling back with a
 * decoded Bitmap.
 */
public class NoExpiryBitmapRequest extends ImageRequest {
    /**
     * Image Download Timeout
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    /**
     * Image Download MAX Retries
     */
    private static final int MAX_RETRIES = 2;

    /**
     * Image Download BACKOFF Multiplier
     */
    private static final float BACKOFF_MULTIPLIER = 2f;

    /**
     * Defaults to true, so every parsed response is cached with no expiry unless
     * setCacheForever(false) is called before the response is parsed.
     */
    private boolean cacheForever = true;

    private Request.Priority priority = Request.Priority.LOW;

    /**
     * Creates a new Image Request tailored for just downloading images.
     *
     * @param url The URL of the image.
     * @param listener Listener to receive the {@link Bitmap} response.
     * @param maxWidth Maximum width to decode this bitmap to.
     * @param maxHeight Maximum height to decode this bitmap to.
     * @param decodeConfig Format to decode the bitmap to.
     * @param errorListener Error listener.
     */
    public NoExpiryBitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth,
                                 int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig,
                errorListener);
        // Volley grows the timeout by the multiplier on each retry: 30 s, then 30 + 30*2 = 90 s,
        // then 90 + 90*2 = 270 s, for at most three attempts.
        setRetryPolicy(
                new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(
            NetworkResponse response) {
        Response<Bitmap> result = super.parseNetworkResponse(response);
        // Keep the cached image from ever expiring
        if (cacheForever && result != null && result.cacheEntry != null) {
            // Both limits are raised so the entry is neither expired nor marked for a refresh.
            result.cacheEntry.ttl = Long.MAX_VALUE;
            result.cacheEntry.softTtl = Long.MAX_VALUE;
        }
        return result;
    }

    public void setPriority(Request.Priority priority) {
        this.priority = priority;
    }

    /**
     * Volley dispatches queued requests by this value; LOW unless setPriority is called.
     */
    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    public void setCacheForever(boolean cacheForever) {
        this.cacheForever = cacheForever;
    }
}

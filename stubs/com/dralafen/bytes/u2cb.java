/*
 * Stand-in for a renamed copy of Volley's ImageRequest, under the names the code calls, handing
 * on to Volley's.
 */
package com.dralafen.bytes;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageRequest;
import com.u2c9u1d62.u2cau640.u2ce;

/**
 * A request for an image; subclasses may choose its cache key.
 */
public class u2cb extends ImageRequest {

    public u2cb(String url, u2ce.lanbelio<Bitmap> listener, int maxWidth, int maxHeight,
            Bitmap.Config decodeConfig, u2ce.u2c9u1d62 errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }

    @Override
    public String getCacheKey() {
        return ˉᵎ();
    }

    /** The cache key. */
    public String ˉᵎ() {
        return super.getCacheKey();
    }

    /** The URL. */
    public String ʾˑ() {
        return getUrl();
    }
}

/*
 * Stand-in for the network image loader library the code names, handing on to Volley's
 * ImageLoader.
 */
package com.netimage.toolbox.netimage;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Loads images from URLs through a request queue and a bitmap cache.
 */
public class NetImageLoader extends ImageLoader {

    /** Bitmaps kept by URL. */
    public interface BitmapCache extends ImageCache {
    }

    /** Told when an image has loaded or failed. */
    public interface LoadListener extends ImageListener {
    }

    public NetImageLoader(RequestQueue queue, BitmapCache cache) {
        super(queue, cache);
    }

    public void load(String url, LoadListener listener) {
        get(url, listener);
    }
}

/*
 * Caches bitmaps by URL in an LruCache whose sizeOf charges each entry rowBytes times height, so
 * maxSize is a byte budget. For example, a 100x100 ARGB_8888 bitmap has 400 row bytes and costs
 * 40,000.
 */
package com.telbenex.base.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.netimage.toolbox.netimage.NetImageLoader;

public class BitmapLruCache extends LruCache implements NetImageLoader.BitmapCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Object key,Object value) {
        return getBitmapSize((String)key,(Bitmap)value);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap)get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    protected int getBitmapSize(String url,Bitmap bitmap){
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}

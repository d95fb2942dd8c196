/*
 * Passes every constructor argument unchanged to u2cb and overrides ˉᵎ so that its string does not
 * change with maxWidth, maxHeight or decodeConfig. Only the value of ʾˑ() makes two requests'
 * strings differ.
 */
package com.telbenex.base.volley;

import android.graphics.Bitmap;

import com.dralafen.bytes.u2cb;
import com.u2c9u1d62.u2cau640.u2ce;

/**
 * 缓存键固定使用宽高 0 和 RGB_565，与请求的尺寸和解码配置无关。
 */
public class BitmapCacheRequest extends u2cb {


    public BitmapCacheRequest(String url, u2ce.lanbelio<Bitmap> listener,
                     int maxWidth, int maxHeight, Bitmap.Config decodeConfig,
                     u2ce.u2c9u1d62 errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }

    @Override
    public String ˉᵎ() {
        // The capacity of 12 only presizes the builder, which grows if the prefix plus ʾˑ() is
        // longer.
        final StringBuilder sb = new StringBuilder(12 + ʾˑ().length());
        sb.append("#W").append(0).append("#H").append(0).append("#S").append(Bitmap.Config.RGB_565.ordinal());
        sb.append(ʾˑ());
        return sb.toString();
    }
}

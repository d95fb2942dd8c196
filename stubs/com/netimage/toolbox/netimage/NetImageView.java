/*
 * Stand-in for the network image view library the code names, handing on to Volley's
 * NetworkImageView.
 */
package com.netimage.toolbox.netimage;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * An image view that shows the image at a URL.
 */
public class NetImageView extends NetworkImageView {

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, NetImageLoader imageLoader) {
        super.setImageUrl(url, imageLoader);
    }
}

/*
 * Stand-in for the GL view toolkit's image view: a GL view around an Android ImageView.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.gl.view.GLView;

/**
 * A GL view that shows an image.
 */
public class GLImageView extends GLView {
    private final ImageView image;

    /** How the image fits the view; the same modes as Android's. */
    public enum ScaleType {
        MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    public GLImageView(Context context) {
        this(context, null);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view takes the image attributes; the id, background and padding stay outside.
        image = new ImageView(context, attrs);
        image.setId(View.NO_ID);
        image.setBackground(null);
        image.setPadding(0, 0, 0, 0);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setScaleType(ScaleType scaleType) {
        image.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }
}

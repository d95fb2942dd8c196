/*
 * An image view for network-loaded app icons whose height is derived from its width, with an
 * optional stroked border and an optional local bitmap. The constructors read the ratio,
 * border_width and border_color attributes once; onMeasure uses the ratio and onDraw uses the
 * border fields. URL loading goes through setImageUrl with the image loader from AdSdkHelper, and
 * this clears the local-bitmap flag. setLocalImageBitmap instead stores a bitmap that onLayout
 * re-applies on every layout pass, so it only shows after a layout.
 */
package com.telbenex.base.volley;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.launcher.theme.base.R;
import com.netimage.toolbox.netimage.NetImageView;
import com.netimage.toolbox.netimage.NetImageLoader;

public class AppIconImageView extends NetImageView {

    protected Rect borderRect = null;
    protected Paint paint = null;
    private Bitmap localImageBitmap;
    private boolean hasLocalImage;
    private final float ratio;
    private final int borderWidth;
    private final int borderColor;
    private Paint borderPaint;

    public AppIconImageView(final Context context) {
        this(context, null);
    }

    /**
     * The ratio defaults to 2.0, the border width to 0 and the colour to opaque white. borderPaint
     * is created only for a positive width and stays null otherwise, which is why onDraw checks
     * borderWidth before using it. The three-argument constructor repeats these steps, because
     * each constructor calls super directly.
     */
    public AppIconImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageRatioLayout);
        ratio = a.getFloat(R.styleable.ImageRatioLayout_ratio, 2.0f);
        borderWidth = a.getDimensionPixelSize(R.styleable.ImageRatioLayout_border_width, 0);
        borderColor = a.getColor(R.styleable.ImageRatioLayout_border_color, 0xFFFFFFFF);
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
        }
        a.recycle();
    }

    public AppIconImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageRatioLayout);
        ratio = a.getFloat(R.styleable.ImageRatioLayout_ratio, 2.0f);
        borderWidth = a.getDimensionPixelSize(R.styleable.ImageRatioLayout_border_width, 0);
        borderColor = a.getColor(R.styleable.ImageRatioLayout_border_color, 0xFFFFFFFF);
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
        }
        a.recycle();
    }



    protected boolean drawCustomBitmap(Canvas canvas, Bitmap bitmap) {
        return false;
    }

    /**
     * Only a non-null bitmap sets the flag, and only setImageUrl clears it; the bitmap is applied
     * in onLayout, which requestLayout schedules.
     */
    public void setLocalImageBitmap(Bitmap bm) {
        if (null != bm) {
            hasLocalImage = true;
        }
        localImageBitmap = bm;
        requestLayout();
    }

    /**
     * Empty, like clearImage, onImageLoaded, onImageReset and reset below, so calling any of them
     * has no effect.
     */
    public static void prepareActivity(Activity activity){
    }

    public void clearImage() {}

    public void onImageLoaded() {
    }

    public void onImageReset() {
    }

    /**
     * defaultImage and internetRequired are not used; only the URL is passed on to setImageUrl.
     */
    public void loadImage(String url, int defaultImage, Boolean internetRequired) {
        setImageUrl(url, AdSdkHelper.getInstance().getImageLoader());
    }

    public boolean getNeedReload() {
        return false;
    }

    public void reset() {
    }

    @Override
    public void setImageUrl(String url,
            NetImageLoader imgLoader) {
        hasLocalImage = false;
        super.setImageUrl(url, imgLoader);
    }

    public void loadImageWithPlaceholder(String url, Boolean internetRequired,
            Bitmap defaultImage) {
        setImageUrl(url, AdSdkHelper.getInstance().getImageLoader());
    }
    /**
     * Starts a load for the URL with the listener on the shared loader, then sets the same URL on
     * this view, so the loader receives two requests for it.
     */
    public void loadImageWithListener(String url,
                                      int defaultImage, boolean internetRequired,
                                      NetImageLoader.LoadListener listener) {
        AdSdkHelper.getInstance().getImageLoader().load(url, listener);
        loadImage(url, defaultImage, internetRequired);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a positive ratio the height becomes exactly the width divided by the ratio, e.g. a
        // width of 300 px with the default 2.0 gives 150. A ratio of zero or less keeps the
        // parent's height spec.
        super.onMeasure(widthMeasureSpec,
                ratio > 0 ? View.MeasureSpec.makeMeasureSpec(
                        (int) ((float) View.MeasureSpec
                                .getSize(widthMeasureSpec) / ratio), View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions while drawing the image or the border are printed and swallowed, so they do
        // not propagate out of the draw pass.
        try{
        super.onDraw(canvas);
        if(this.getDrawable() != null && borderWidth > 0) {
            // A stroke is centred on the rectangle's edge, so insetting by half the width keeps
            // the whole border inside the view, e.g. a width of 4 draws from 2 to width-2.
            int halfBorderWidth = borderWidth / 2;
            int width = getWidth();
            int height = getHeight();
            canvas.drawRect(halfBorderWidth, halfBorderWidth, width - halfBorderWidth, height - halfBorderWidth, borderPaint);
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While the flag is set, the local bitmap is re-applied on every layout, replacing
        // whatever the network load placed in the view.
        if(hasLocalImage) {
            setImageBitmap(localImageBitmap);
        }
    }
}

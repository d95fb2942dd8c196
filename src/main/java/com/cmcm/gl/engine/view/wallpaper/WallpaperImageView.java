/*
 * Shows the system's static wallpaper in a GL image view, center-cropped after being scaled to the
 * screen size. Setup registers a receiver for wallpaper-change broadcasts, reads the screen size
 * and loads the wallpaper once. Detaching from the window unregisters the receiver. A live
 * wallpaper, a non-bitmap drawable or a failed load leaves no image set.
 */
package com.cmcm.gl.engine.view.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.util.BitmapUtils;
import com.cmcm.gl.util.ScreenUtils;
import com.cmcm.gl.widget.GLImageView;

public class WallpaperImageView extends GLImageView {
    class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private Bitmap bitmap;
    private WallpaperManager wallpaperManager;
    private WallpaperReceiver receiver;
    /**
     * Filled in setup before refreshWallpaper, which scales the wallpaper to these sizes.
     */
    private int screenWidth, screenHeight;

    public WallpaperImageView(Activity activity) {
        super(activity);
        setup(activity);
    }

    private void setup(Activity activity) {
        wallpaperManager = WallpaperManager.getInstance(activity);
        receiver = new WallpaperReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on the view's context, so onDetachedFromWindow must unregister it from that
        // same context.
        getContext().registerReceiver(receiver, filter);
        int[] size = ScreenUtils.getScreenSize(activity);
        this.screenWidth = size[0];
        this.screenHeight = size[1];
        setScaleType(ScaleType.CENTER_CROP);
        refreshWallpaper();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver holds this view and its activity, so it goes with the view.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Returns null for a live wallpaper, when the drawable is not a BitmapDrawable, or when
     * getDrawable throws.
     */
    private static BitmapDrawable getWallpaperDrawable(
            WallpaperManager manager) {
        WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
        if (wallpaperInfo != null) {
            // Live wallpapers have no static drawable.
            wallpaperInfo.getComponent();
            return null;
        } else {
            try {
                Drawable drawable = manager.getDrawable();

                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    return bd;
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Recycles the previously held bitmap before loading a new one, and returns early without
     * setting an image when no usable bitmap is found.
     */
    private void refreshWallpaper() {
        System.currentTimeMillis();
        if (bitmap != null) {
            bitmap.recycle();
        }

        BitmapDrawable car = WallpaperImageView.getWallpaperDrawable(wallpaperManager);
        System.currentTimeMillis();
        if (car == null) {
            return;
        }
        Bitmap bmp = car.getBitmap();
        System.currentTimeMillis();
        if (bmp.isRecycled()) {
            return;
        }
        // The scaled result is passed through BitmapUtils.transformBitmap and kept in the field so
        // the next refresh can recycle it.
        this.bitmap = BitmapUtils.scaleToSize(bmp, this.screenWidth, this.screenHeight);
        this.bitmap = BitmapUtils.transformBitmap(this.bitmap);
        setImageBitmap(bitmap);
        System.currentTimeMillis();
    }
}

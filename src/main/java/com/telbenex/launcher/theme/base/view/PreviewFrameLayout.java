package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The frame of the theme preview. Its ratios tell the preview's width for a height: the screen's
 * width over its height.
 */
public class PreviewFrameLayout extends GLFrameLayout {
    /** Preview width over height. */
    public static float previewRatio = 9f / 16f;
    /** The factor from the preview's height to its width, as the theme scene lays out. */
    public static float previewScale = 9f / 16f;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        previewRatio = Math.min(dm.widthPixels, dm.heightPixels) / (float) Math.max(dm.widthPixels, dm.heightPixels);
        previewScale = previewRatio;
    }
}

/*
 * Stand-in for the GL view toolkit's hardware canvas: a canvas over a bitmap.
 */
package com.cmcm.gl.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A canvas that records one frame between onPreDraw and onPostDraw.
 */
public abstract class HardwareCanvas extends Canvas {

    public HardwareCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    public void onPreDraw(Rect dirty) {
    }

    public void onPostDraw() {
    }
}

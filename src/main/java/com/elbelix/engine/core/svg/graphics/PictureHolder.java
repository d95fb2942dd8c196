/*
 * Pairs a recorded Picture with its bounds and an optional clip rectangle, and wraps the picture
 * in a PictureDrawable on demand.
 */
package com.elbelix.engine.core.svg.graphics;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class PictureHolder {

    private final Picture picture;
    private final RectF bounds;
    /**
     * Stays null until setClipBounds is called.
     */
    private RectF clipBounds = null;
    private PictureDrawable drawable = null;

    PictureHolder(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public PictureDrawable getDrawable() {
        // The drawable is created on the first call, and that same instance is returned
        // afterwards.
        if (drawable == null) {
            drawable = new PictureDrawable(picture);
        }
        return drawable;
    }

    void setClipBounds(RectF clipBounds) {
        this.clipBounds = clipBounds;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Picture getPicture() {
        return picture;
    }

    public RectF getClipBounds() {
        return clipBounds;
    }
}

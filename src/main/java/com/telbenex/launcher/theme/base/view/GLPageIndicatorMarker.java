/*
 * Shows one page-indicator dot as two stacked images and cross-fades between an active image and
 * an inactive one. After inflation the two child images are looked up by id and setDrawables fills
 * them. setActive and setInactive then switch the state, either at once or through a 175 ms
 * view-property animation, and record it for isActive. onFinishInflate must have run before any
 * other call, because every method uses both images.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.telbenex.launcher.theme.base.R;

public class GLPageIndicatorMarker extends GLFrameLayout {

    private static final String TAG = "GLPageIndicator";
    /**
     * Length in milliseconds of every non-immediate transition, shared by the fade and scale
     * animations of both images.
     */
    private static final int ANIMATION_DURATION = 175;

    /**
     * Written at the end of setActive and setInactive, so isActive reports the requested state as
     * soon as an animation starts, not when it ends.
     */
    private boolean active = false;
    private GLImageView activeImage;
    private GLImageView inactiveImage;

    public GLPageIndicatorMarker(Context context) {
        this(context, null);
    }

    public GLPageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLPageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        activeImage = (GLImageView) findViewById(R.id.active);
        inactiveImage = (GLImageView) findViewById(R.id.inactive);
    }

    /**
     * Both arguments are drawable resource ids, resolved through this view's resources into the
     * active and inactive images.
     */
    void setDrawables(int active, int inactive) {
        Resources res = getResources();
        activeImage.setImageDrawable(res.getDrawable(active));
        inactiveImage.setImageDrawable(res.getDrawable(inactive));
    }

    /**
     * The immediate path cancels running animations first, so a pending fade cannot later
     * overwrite the values set here. The animated path brings the active image from wherever it
     * is, for example half scale after setInactive, back to full size and opacity.
     */
    void setActive(boolean immediate) {
        if (immediate) {
            activeImage.animate().cancel();
            activeImage.setAlpha(1.0f);
            activeImage.setScaleX(1.0f);
            activeImage.setScaleY(1.0f);
            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(0.0f);
        } else {
            activeImage.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).
                setDuration(ANIMATION_DURATION).start();
            inactiveImage.animate().alpha(0.0f).
                setDuration(ANIMATION_DURATION).start();
        }
        active = true;
    }

    boolean isActive() {
        return active;
    }

    /**
     * Mirrors setActive: the active image shrinks to half scale while it fades out, and the
     * inactive image becomes fully opaque; the inactive image's scale is never touched.
     */
    void setInactive(boolean immediate) {
        if (immediate) {
            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(1.0f);
            activeImage.animate().cancel();
            activeImage.setAlpha(0.0f);
            activeImage.setScaleX(0.5f);
            activeImage.setScaleY(0.5f);
        } else {
            inactiveImage.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
            activeImage.animate().alpha(0.0f).scaleX(0.5f).scaleY(0.5f).
                setDuration(ANIMATION_DURATION).start();
        }
        this.active = false;
    }
}

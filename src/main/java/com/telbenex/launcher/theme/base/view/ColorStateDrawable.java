/*
 * Wraps one drawable in a StateListDrawable so that the pressed and focused states tint it with a
 * color filter. The state list only chooses between a placeholder and the wrapped drawable. draw
 * always paints the wrapped drawable, and onStateChange turns the current choice into a color
 * filter.
 */
package com.telbenex.launcher.theme.base.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ColorStateDrawable extends StateListDrawable {

    private Drawable drawable;
    private Drawable emptyDrawable;
    /**
     * When set, index 0 is used in normal states and index 1 when pressed or focused, so both
     * arrays need at least two entries.
     */
    private int[] colors;
    private PorterDuff.Mode[] modes;
    private int defaultColor = Color.GRAY;
    private PorterDuff.Mode defaultMode = PorterDuff.Mode.MULTIPLY;

    public ColorStateDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    public ColorStateDrawable(Drawable drawable, int defaultColor) {
        this.defaultColor = defaultColor;
        setDrawable(drawable);
    }

    public ColorStateDrawable(Drawable drawable, int defaultColor, PorterDuff.Mode defaultMode) {
        this.defaultColor = defaultColor;
        this.defaultMode = defaultMode;
        setDrawable(drawable);
    }

    public ColorStateDrawable(Drawable drawable, int[] colors, PorterDuff.Mode[] modes) {
        this.colors = colors;
        this.modes = modes;
        setDrawable(drawable);
    }

    private void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // The placeholder is never painted; getCurrent() returning it is how onStateChange detects
        // a pressed or focused state.
        emptyDrawable = new ColorDrawable();
        // Order matters because the first matching entry wins: pressed and focused beat enabled,
        // and the empty set matches any remaining state.
        addState(new int[] {
                android.R.attr.state_pressed
        }, emptyDrawable);
        addState(new int[] {
                android.R.attr.state_focused
        }, emptyDrawable);
        addState(new int[] {
                android.R.attr.state_enabled
        }, drawable);
        addState(new int[] {}, drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        // Paints the wrapped drawable regardless of the selected entry, so the highlight comes
        // only from the color filter.
        drawable.draw(canvas);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean stateful = super.onStateChange(states);
        if (drawable != null) {
            // With the defaults, a press applies a gray MULTIPLY filter and releasing clears it;
            // with arrays, colors[1] and colors[0] are swapped in instead.
            if (getCurrent() == emptyDrawable) {
                if (colors != null) {
                    drawable.setColorFilter(colors[1], modes[1]);
                } else {
                    drawable.setColorFilter(defaultColor, defaultMode);
                }
            } else {
                if (colors != null) {
                    drawable.setColorFilter(colors[0], modes[0]);
                } else {
                    drawable.clearColorFilter();
                }
            }
        }
        return stateful;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (drawable != null) {
            // Bounds are forwarded because draw delegates to the wrapped drawable, which would
            // otherwise keep its own size.
            drawable.setBounds(left, top, right, bottom);
        }
    }
}

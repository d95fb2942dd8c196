/*
 * Paints a rounded rectangle with a darker strip along its bottom edge. The full bounds are first
 * filled in the base color darkened to 90%. The same shape, cut short by the corner radius, is
 * then drawn over it in the base color.
 */
package com.telbenex.launcher.theme.base.result;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedBackgroundDrawable extends Drawable {
    private float radius = 0;
    private Paint paint;
    private Paint shadowPaint;
    private RectF rect;
    private RectF shadowRect;
    private int color, shadowColor;

    public RoundedBackgroundDrawable(int color) {
        this.color = color;
        this.shadowColor = darkenColor(color, 0.9f);

        paint = new Paint();
        paint.setColor(this.color);

        shadowPaint = new Paint();
        shadowPaint.setColor(this.shadowColor);

        shadowRect = new RectF();
        rect = new RectF();
    }

    /**
     * Scales each RGB channel by factor and keeps alpha: 0xFF808080 with 0.9 gives red, green and
     * blue of (int)(128*0.9)=115. The clamp at 0 only matters for a negative factor.
     */
    public static int darkenColor(int color, float factor) {

        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);

        // Shortening by radius leaves a darker strip as tall as the radius visible at the bottom.
        // With the default radius of 0, the top shape covers it fully and no strip shows.
        shadowRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom - radius);
        canvas.drawRoundRect(shadowRect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Nothing for us
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Nothing for us
    }

    @Override
    public int getOpacity() {
        // Must be PixelFormat.UNKNOWN, TRANSLUCENT, TRANSPARENT, or OPAQUE
        return PixelFormat.UNKNOWN;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}

/*
 * Stand-in for the GL renderer's text rasteriser.
 */
package com.cmcm.gl.engine.c3dengine.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a line of text into a bitmap with the set size, colour, style and spacing, and measures it.
 */
public class TextRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean bold;
    private boolean italic;
    private Typeface typeface = Typeface.DEFAULT;
    private int maxLines = 1;
    public float textWidth;
    public float textHeight;

    public TextRenderer() {
        paint.setColor(0xffffffff);
        paint.setTextSize(24);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        applyStyle();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        applyStyle();
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        applyStyle();
    }

    private void applyStyle() {
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(typeface, style));
    }

    public void setLetterSpacing(float spacing) {
        paint.setLetterSpacing(spacing);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setSize(int size) {
        paint.setTextSize(size);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** Draws the text, one line per line break up to the line limit, and sets its size. */
    public Bitmap drawText(String value) {
        String[] lines = (value == null ? text : value).split("\n");
        int count = Math.max(1, Math.min(lines.length, maxLines));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        textWidth = 0;
        for (int i = 0; i < count; i++) {
            textWidth = Math.max(textWidth, paint.measureText(lines[i]));
        }
        textHeight = lineHeight * count;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(textWidth)),
                Math.max(1, (int) Math.ceil(textHeight)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < count; i++) {
            canvas.drawText(lines[i], 0, -fm.ascent + lineHeight * i, paint);
        }
        return bitmap;
    }
}

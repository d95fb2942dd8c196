/*
 * Stand-in for the GL view toolkit's text view: a GL view around an Android TextView.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cmcm.gl.view.GLView;

/**
 * A GL view that shows text.
 */
public class GLTextView extends GLView {
    private final TextView text;

    public GLTextView(Context context) {
        this(context, null);
    }

    public GLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view takes the text attributes; the id, background, padding and visibility stay
        // outside.
        text = new TextView(context, attrs);
        text.setId(View.NO_ID);
        text.setBackground(null);
        text.setPadding(0, 0, 0, 0);
        text.setVisibility(View.VISIBLE);
        text.setDuplicateParentStateEnabled(true);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(CharSequence value) {
        text.setText(value);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public CharSequence getText() {
        return text.getText();
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }
}

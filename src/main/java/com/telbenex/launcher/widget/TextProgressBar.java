/*
 * A text view that shows progress as a percentage, with updateProgress turning an int into its
 * label.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLTextView;

/**
 * The download progress, shown as a percentage.
 */
public class TextProgressBar extends GLTextView {

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateProgress(int progress) {
        // No clamping is done, so 150 shows "150%".
        setText(progress + "%");
    }
}

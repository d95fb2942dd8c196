/*
 * Stand-in for the GL view toolkit's frame layout.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLViewGroup;

/**
 * A GL view group that stacks its children.
 */
public class GLFrameLayout extends GLViewGroup {

    public GLFrameLayout(Context context) {
        super(context);
    }

    public GLFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

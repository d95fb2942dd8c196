/*
 * Stand-in for the GL view toolkit's view group.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GL view that holds other views.
 */
public class GLViewGroup extends GLView {

    public GLViewGroup(Context context) {
        super(context);
    }

    public GLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Stand-in for the GL view toolkit's tree observer types.
 */
package com.cmcm.gl.view;

import android.view.ViewTreeObserver;

/**
 * Listener types of a GL view tree.
 */
public class GLViewTreeObserver {

    /** Called when the tree has been laid out. */
    public interface OnGlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {
    }
}

/*
 * Stand-in for the GL view toolkit's extended text view type.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view the display list records on its own.
 */
public class GLTextViewExt extends GLTextView {

    public GLTextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

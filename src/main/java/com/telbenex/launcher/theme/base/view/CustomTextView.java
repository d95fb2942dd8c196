package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLTextView;

/**
 * The detail screen's action button. While a theme is applied it shows a loading state and takes
 * no clicks; reset and refresh bring the plain button back.
 */
public class CustomTextView extends GLTextView {

    private static final float LOADING_ALPHA = 0.5f;

    private boolean loading;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        loading = true;
        setEnabled(false);
        setAlpha(LOADING_ALPHA);
    }

    /** Hides the button while the apply runs. */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** The apply finished: the plain button is back. */
    public void reset() {
        loading = false;
        setEnabled(true);
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    /** The apply failed: the button is back to be pressed again. */
    public void refresh() {
        reset();
    }

    /** Back on screen; a button that is not loading takes clicks. */
    public void resume() {
        if (!loading) {
            setEnabled(true);
        }
    }

    public void release() {
        animate().cancel();
    }
}

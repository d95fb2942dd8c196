package com.telbenex.base.util;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    private static final float DISABLED_ALPHA = 0.4f;

    /** Enables or disables a view, and dims it while it is disabled. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}

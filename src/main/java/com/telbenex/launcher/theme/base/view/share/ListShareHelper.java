package com.telbenex.launcher.theme.base.view.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Lets the user pick the app a share intent goes to.
 */
public class ListShareHelper {

    private final Intent shareIntent;
    private final CharSequence chooserTitle;

    public ListShareHelper(Activity activity, Intent shareIntent, CharSequence chooserTitle) {
        this.shareIntent = shareIntent;
        this.chooserTitle = chooserTitle != null ? chooserTitle
                : shareIntent.getStringExtra(Intent.EXTRA_TITLE);
    }

    public void shareVia(Activity activity) {
        try {
            activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            // no app takes the share
        }
    }
}

/*
 * Builds a single ACTION_SEND intent from its arguments; whether there is an image decides the
 * type and the stream extra.
 */
package com.telbenex.launcher.theme.base.view.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the intent that shares a theme as text, with an optional image and target package.
 */
public class ShareHelper {

    public static Intent createShareIntent(Uri image, String subject, String title, String text, String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image != null ? "image/*" : "text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        // A non-empty package limits the intent to that app; a null or empty package leaves it
        // open to any receiver.
        if (!TextUtils.isEmpty(targetPackage)) {
            intent.setPackage(targetPackage);
        }
        return intent;
    }
}

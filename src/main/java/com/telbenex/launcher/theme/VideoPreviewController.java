/*
 * Controller for video themes. It gives no preview drawables and shows the agreement after the
 * base binding. It also points the activity's themeUri at the raw "video" resource when one
 * exists.
 */
package com.telbenex.launcher.theme;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

class VideoPreviewController extends ThemeDetailController {
    VideoPreviewController(ThemeDetailActivity activity) {
        super(activity);
    }

    @Override
    public void bindDetail() {
        super.bindDetail();
        if (themeDetail != null) {
            showAgreement();
        }
    }

    @Override
    public void prepareVideo() {
        int id = activity.getResources().getIdentifier(
                "video", "raw", activity.getPackageName());
        if (id > 0) {
            String pkgName = activity.getPackageName();
            activity.themeUri = Uri.parse("android.resource://" + pkgName + "/" + id);
        }
    }

    @Override
    public List<Drawable> getPreviewDrawables() {
        return new ArrayList<>();
    }
}

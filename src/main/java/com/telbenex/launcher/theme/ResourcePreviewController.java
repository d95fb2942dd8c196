/*
 * Detail controller for static themes. After the base binding it sets up the preview pages and the
 * agreement overlay, and it supplies two preview drawables that it looks up by name at run time.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

class ResourcePreviewController extends ThemeDetailController {
    private final Context context;

    ResourcePreviewController(ThemeDetailActivity activity) {
        super(activity);
        // The same activity, kept as a Context for loading the drawables.
        context = activity;
    }

    @Override
    public void bindDetail() {
        super.bindDetail();
        if (themeDetail != null) {
            themeDetail.setupPreviewPages();
            showAgreement();
        }
    }

    @Override
    public List<Drawable> getPreviewDrawables() {
        List<Drawable> previewImages = new ArrayList<Drawable>();
        // getIdentifier returns 0 for a missing name and getDrawable then throws, so both
        // drawables must exist in the package.
        int id1 = activity.getResources().getIdentifier(
                "launcher_preview1", "drawable", activity.getPackageName());
        int id2 = activity.getResources().getIdentifier(
                "launcher_preview2", "drawable", activity.getPackageName());
        Drawable preview1 = context.getResources().getDrawable(id1);
        previewImages.add(preview1);
        Drawable preview2 = context.getResources().getDrawable(id2);
        previewImages.add(preview2);
        return previewImages;
    }
}

/*
 * Theme detail screen that picks a video or a resource-preview controller and hands it the screen
 * work. The choice is made before super.onCreate, so the overrides that delegate to it (initViews,
 * loadThemeData, onBackPressed) find it set. It also exposes small checks that the controller
 * combines to decide on the agreement overlay: whether a file exists, whether an asset exists in
 * the asset root, and whether a network is active.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.cm.base.infoc.InfocSdk;
import com.telbenex.base.util.Md5Util;
import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.theme.base.ThemeBaseActivity;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;
import com.telbenex.launcher.theme.base.view.ThemeDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pink.rose.love.theme.launcher.R;

public class ThemeDetailActivity extends ThemeBaseActivity {

    private static final String THEME_DETAIL_APPLY_THEME_FORMAT = "";
    private static final String BRIDGE_KEY_AD_CONFIG = "";
    private static final String TAG_THEME_CLAUSE = "";
    private ThemeDetailController themeHelper;

    /**
     * Returns the controller chosen in onCreate.
     */
    private ThemeDetailController applyTheme() {
        return themeHelper;
    }

    @Override
    public void onBackPressed() {
        // The controller decides whether the back press reaches the superclass.
        if (applyTheme().canProceed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isVideo = isVideoTheme();
        themeHelper = isVideo ? new VideoPreviewController(this) : new ResourcePreviewController(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, refreshing InfocSdk's common values from UserBehaviorManager.
        InfocSdk.updateCommonValues(
                getApplicationContext(), UserBehaviorManager.buildCommonValues(getApplicationContext()));
    }

    @Override
    protected List<Drawable> getPreviewDrawables() {
        List<Drawable> previewImages = new ArrayList<Drawable>();
        Drawable preview1 = getResources().getDrawable(R.drawable.launcher_preview1);
        previewImages.add(preview1);
        Drawable preview2 = getResources().getDrawable(R.drawable.launcher_preview2);
        previewImages.add(preview2);
        return previewImages;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    protected Drawable getIconDrawable() {
        return getResources().getDrawable(R.drawable.launcher_preview3);
    }

    @Override
    protected boolean isDetailEnabled() {
        return true;
    }

    /**
     * True only if a file exists at the given path; the controller calls it with a fixed sdcard
     * path.
     */
    public boolean shareTheme(String filename) {
        return new File(filename).exists();
    }

    @Override
    protected void loadThemeData() {
        applyTheme().prepareVideo();
    }

    /**
     * Returns the base class's themeDetail; the controller takes it on its first bindDetail.
     */
    ThemeDetail refreshGaid() {
        return themeDetail;
    }

    @Override
    protected String getThemeTag() {
        return TAG_THEME_CLAUSE;
    }

    @Override
    protected String getMarketUrl() {
        // Built by joining the base64Decode of two constants with the Android ID from AppEnvUtils.
        return Md5Util.base64Decode(THEME_DETAIL_APPLY_THEME_FORMAT) +
                Md5Util.base64Decode("") +
                AppEnvUtils.getAndroidIdFromApp();
    }

    /**
     * True only when the name exactly matches an entry in the asset root; an empty name or an
     * IOException gives false.
     */
    public boolean applyThemeViaService(String filename) {
        if(TextUtils.isEmpty(filename)){
            return false;
        }
        AssetManager assets = getAssets();
        try {
            String[] files = assets.list("");
            for(int i = 0; i < files.length; i++) {
                if (filename.equals(files[i])) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected String getThemeIdForService() {
        return getPackageName();
    }

    /**
     * True when the active network is connected or connecting, false when there is no active
     * network.
     */
    public boolean bindThemeService() {
        final ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void initViews() {
        applyTheme().bindDetail();
    }
}

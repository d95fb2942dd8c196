/*
 * Shared logic for the theme detail screen. On first binding it fills ThemeDetail with the icon,
 * name, version and author, found by resource name. showAgreement, which subclasses call after
 * bindDetail, decides whether to lay the progress view over the root and wires its listeners to
 * AdEventTracker. canProceed gates the back key on EU consent state, the overlay's own back
 * handling and the tracker's showAd result.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.telbenex.launcher.cmbase.utils.AppEnvUtils;
import com.telbenex.launcher.theme.ad.AdEventTracker;
import com.telbenex.launcher.theme.base.view.ThemeAlertDialog;
import com.telbenex.launcher.theme.base.view.ThemeDetail;

import java.util.List;

abstract class ThemeDetailController {
    protected AgreementController protocolController;
    /**
     * Private file "isFirstLauncher", read here only for "isAgreeEuropeUnionProtocol"; nothing in
     * this class writes it.
     */
    private final SharedPreferences preferences;
    protected ThemeDetailActivity activity;
    protected ThemeDetail themeDetail;
    /**
     * When this file exists, the overlay is not shown.
     */
    private static final String noAdFlagPath = "/sdcard/cml_theme.noad";

    ThemeDetailController(ThemeDetailActivity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(
                "isFirstLauncher", Context.MODE_PRIVATE);
    }

    /**
     * True only when all four checks pass: not from a cml theme, a network is active, the flag
     * file is absent, and "ad_new.json" is in the assets. showAgreement calls the result
     * shouldSkip, and true means the overlay is shown.
     */
    private boolean shouldShowAgreement() {
        boolean isSystemTheme = activity.isFromCmlTheme();
        boolean canBindService = activity.bindThemeService();
        boolean hasNoAdFlag = activity.shareTheme(noAdFlagPath);
        boolean hasAdConfig = activity.applyThemeViaService("ad_new.json");
        return !isSystemTheme && canBindService && !hasNoAdFlag && hasAdConfig;
    }

    protected void showAgreement() {
        final boolean shouldSkip = shouldShowAgreement();
        if (shouldSkip) {
            protocolController = new AgreementController(
                    activity, activity.isInstalled(), activity.getThemeTag());
            // The root must be a FrameLayout, or the cast throws.
            final FrameLayout root = (FrameLayout) activity.getRootLayout();
            final CircleProgressView agreementView = protocolController.getAgreementView();
            root.addView(agreementView);
            // The view removes itself when its own loading completes.
            agreementView.setOnCompleteListener(
                    new CircleProgressView.OnLoadingCompleteListener() {
                        @Override
                        public void onLoadingComplete() {
                            root.removeView(protocolController.getAgreementView());
                        }
                    });
            agreementView.setAgreeListener(new ThemeAlertDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    AdEventTracker.INSTANCE.accept();
                }

                @Override
                public void onCancel() {

                }
            });
            // onComplete removes the view after 300 ms; onCancel removes it on the next message
            // loop pass.
            protocolController.setCompleteListener(new AdEventTracker.CompleteListener() {
                @Override
                public void onComplete() {
                    root.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            root.removeView(protocolController.getAgreementView());
                        }
                    }, 300);
                }

                @Override
                public void onCancel() {
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            root.removeView(protocolController.getAgreementView());
                        }
                    });
                }
            });
            // Consent is accepted at once when it was already given or the user is outside the EU;
            // otherwise it waits for onAgree from the view's dialog.
            if (AppEnvUtils.hasAgreedEuropeUnion(activity)
                    || !AppEnvUtils.isEuropeUnionCountry(activity)) {
                AdEventTracker.INSTANCE.accept();
            }
        } else {
            // Without the overlay, the tracker decides whether to show its policy.
            AdEventTracker.INSTANCE.showPolicyIfNeeded(activity);
        }
        // Needs themeDetail, so bindDetail must run first; the flag is true when the overlay was
        // added.
        themeDetail.setPolicyDialogSkipped(shouldSkip);
    }

    public void bindDetail() {
        // Only the first call binds; later calls keep the existing detail. Each looked-up string
        // must exist, or getString throws for id 0.
        if (themeDetail == null) {
            themeDetail = activity.refreshGaid();

            Resources resources = activity.getResources();
            int iconRes = resources.getIdentifier(
                    "ic_launcher", "drawable", activity.getPackageName());
            int nameId = resources.getIdentifier(
                    "app_name", "string", activity.getPackageName());
            int versionNameId = resources.getIdentifier(
                    "app_version_name", "string", activity.getPackageName());
            int authorId = resources.getIdentifier(
                    "theme_author", "string", activity.getPackageName());
            String appName = resources.getString(nameId);
            String versionName = resources.getString(versionNameId);
            String author = resources.getString(authorId);
            themeDetail.setPreviewData(iconRes, appName, versionName, author,
                    getPreviewDrawables(), activity.isDetailEnabled());
        }
    }

    /**
     * No-op by default; the video controller fills in themeUri.
     */
    public void prepareVideo() {

    }

    public abstract List<Drawable> getPreviewDrawables();

    /**
     * For example, an EU user who has not agreed, with the overlay present and handleBackPress
     * returning false, gets false and the back press is blocked. Outside the EU, proceed stays
     * true. back is then true if an overlay is showing, if there is no controller, or if
     * checkFlag(isInstallPending) is false, so with a controller, no overlay and checkFlag true,
     * the press is consumed.
     */
    public boolean canProceed() {
        if (protocolController != null) {
            protocolController.setPreviewFlag(activity.isInstalled());
        }
        boolean proceed = true;
        boolean countryCodeMatch = AppEnvUtils.isEuropeUnionCountry(activity);
        boolean hasAcceptedEuropeUnionPolicy =
                preferences.getBoolean("isAgreeEuropeUnionProtocol", false);
        if (countryCodeMatch && !hasAcceptedEuropeUnionPolicy) {
            boolean hasProtocolController = protocolController != null;
            boolean shouldShow = hasProtocolController ? protocolController.shouldShow() : true;
            proceed = shouldShow;
            if (shouldShow) {
                proceed = themeDetail.handleBackPressed();
            }
        }
        boolean back = proceed && (activity.isOverlayShowing()
                || protocolController == null
                || (protocolController != null
                    && !protocolController.checkFlag(activity.isInstallPending)));
        return back;
    }
}

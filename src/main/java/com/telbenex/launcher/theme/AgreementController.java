/*
 * Wraps a CircleProgressView and passes AdEventTracker's ad state on to it. The constructor builds
 * the view first, then initialises the tracker singleton and registers this object as its
 * listener, so the view already exists when a callback arrives. When the tracker reports an ad
 * shown, the view is asked to finish loading; when it does, the complete listener's onComplete
 * runs and showFbAd is called. A failed ad takes the same path but ends in onCancel instead. Both
 * paths disable the tracker once the view finishes.
 */
package com.telbenex.launcher.theme;

import android.content.Context;

import com.telbenex.launcher.theme.ad.AdEventTracker;

public class AgreementController implements AdEventTracker.AdStateListener {
    private CircleProgressView agreementView;
    private AdEventTracker.CompleteListener completeListener;

    public AgreementController(Context context, boolean n, String theme_tag) {
        createView(context);
        AdEventTracker.INSTANCE.init(context, n, theme_tag);
        AdEventTracker.INSTANCE.setListener(this);
    }

    private void bindCompleteListener() {
        if (agreementView != null) {
            agreementView.requestLoadingComplete(new CircleProgressView.OnLoadingCompleteListener() {

                @Override
                public void onLoadingComplete() {
                    if (completeListener != null) {
                        completeListener.onCancel();
                    }
                    AdEventTracker.INSTANCE.setEnabled(false);
                }
            });
        }
    }

    private void createView(Context context) {
        agreementView = new CircleProgressView(context);
    }

    /**
     * Returns the view's handleBackPress result, or true when there is no view;
     * ThemeDetailController.canProceed uses it to decide whether a back press may go on.
     */
    public boolean shouldShow() {
        boolean shouldShow = true;
        if (agreementView != null) {
            shouldShow = agreementView.handleBackPress();
        }
        return shouldShow;
    }

    @Override
    public void onAdShown() {
        onAgreeComplete();
    }

    @Override
    public void onAdFailed() {
        bindCompleteListener();
    }

    public CircleProgressView getAgreementView() {
        return agreementView;
    }

    /**
     * ThemeDetailController passes activity.isInstalled() here on every back press, and it is
     * forwarded to setFbOnly.
     */
    public void setPreviewFlag(boolean n) {
        AdEventTracker.INSTANCE.setFbOnly(n);
    }

    public void setCompleteListener(AdEventTracker.CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Reports the tracker's enabled state, which both completion paths set to false.
     */
    @Override
    public boolean isAdReady() {
        return AdEventTracker.INSTANCE.isEnabled();
    }

    public void onAgreeComplete() {
        if (agreementView != null) {
            agreementView.requestLoadingComplete(new CircleProgressView.OnLoadingCompleteListener() {

                @Override
                public void onLoadingComplete() {
                    if (completeListener != null) {
                        completeListener.onComplete();
                    }
                    AdEventTracker.INSTANCE.setEnabled(false);
                    AdEventTracker.INSTANCE.showFbAd();
                }
            });
        }
    }

    /**
     * canProceed lets back through only when this returns false, unless an overlay is showing.
     */
    public boolean checkFlag(boolean n) {
        return AdEventTracker.INSTANCE.showAd(n);
    }
}

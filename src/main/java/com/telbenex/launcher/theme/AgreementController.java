package com.telbenex.launcher.theme;

import android.content.Context;

import com.telbenex.launcher.theme.ad.AdEventTracker;

public class AgreementController implements AdEventTracker.AgreementListener {
    private CircleProgressView agreementView;
    private AdEventTracker.CompleteListener completeListener;

    public AgreementController(Context context, boolean n, String theme_tag) {
        createView(context);
        AdEventTracker.INSTANCE.init(context, n, theme_tag);
        AdEventTracker.INSTANCE.setAgreementListener(this);
    }

    private void bindCompleteListener() {
        if (agreementView != null) {
            agreementView.requestLoadingComplete(new CircleProgressView.OnLoadingCompleteListener() {

                @Override
                public void onLoadingComplete() {
                    if (completeListener != null) {
                        completeListener.onCancel();
                    }
                    AdEventTracker.INSTANCE.setAgreementPending(false);
                }
            });
        }
    }

    private void createView(Context context) {
        agreementView = new CircleProgressView(context);
    }

    public boolean shouldShow() {
        boolean shouldShow = true;
        if (agreementView != null) {
            shouldShow = agreementView.handleBackPress();
        }
        return shouldShow;
    }

    @Override
    public void onAgree() {
        onAgreeComplete();
    }

    @Override
    public void onDismiss() {
        bindCompleteListener();
    }

    public CircleProgressView getAgreementView() {
        return agreementView;
    }

    public void setPreviewFlag(boolean n) {
        AdEventTracker.INSTANCE.setPreviewFlag(n);
    }

    public void setCompleteListener(AdEventTracker.CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public boolean isAccepted() {
        return AdEventTracker.INSTANCE.isAccepted();
    }

    public void onAgreeComplete() {
        if (agreementView != null) {
            agreementView.requestLoadingComplete(new CircleProgressView.OnLoadingCompleteListener() {

                @Override
                public void onLoadingComplete() {
                    if (completeListener != null) {
                        completeListener.onComplete();
                    }
                    AdEventTracker.INSTANCE.setAgreementPending(false);
                    AdEventTracker.INSTANCE.reportComplete();
                }
            });
        }
    }

    public boolean checkFlag(boolean n) {
        return AdEventTracker.INSTANCE.isFlagSet(n);
    }
}

/*
 * Full-screen, bottom-gravity dialog that presents a Facebook ads NativeAd. setNativeAd fills the
 * images, title, text and an AdChoices view, and registers those views for interaction with the
 * ad. The cancel button and the back key close the dialog. Every dismiss also calls into the ad
 * and notifies AdEventTracker.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.telbenex.base.volley.AppIconImageView;
import com.telbenex.launcher.theme.ad.AdEventTracker;
import com.telbenex.launcher.theme.base.R;

public class NativeAdDialog extends Dialog implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private AppIconImageView coverImage;
    private AppIconImageView iconImage;
    private TextView titleText;
    private TextView contentText;
    private Button cancelButton;
    private Button installButton;

    private LinearLayout choicesView;
    private NativeAd nativeAd;

    public NativeAdDialog(Context context) {
        this(context, R.style.NativeAdDialog);
    }

    public NativeAdDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {

        // Views are looked up once here; bindNativeAd relies on them being present.
        setContentView(R.layout.theme_fb_native_ad_dialog);
        coverImage = (AppIconImageView) findViewById(R.id.ad_cover_img);
        iconImage = (AppIconImageView) findViewById(R.id.ad_icon_img);
        titleText = (TextView) findViewById(R.id.ad_title_text);
        contentText = (TextView) findViewById(R.id.ad_content_text);
        cancelButton = (Button) findViewById(R.id.ad_cancel_button);
        installButton = (Button) findViewById(R.id.ad_install_button);

        choicesView = (LinearLayout) findViewById(R.id.theme_native_ad_choices_view);

        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    private void bindNativeAd() {
        // Without an ad nothing is bound, and the layout's default content stays visible.
        if (nativeAd != null) {
            NativeAd.Image adImage = nativeAd.ⁱˎ();
            // The empty default means a missing image leaves the view as it is instead of starting
            // a load.
            String coverUrl = "";
            if (adImage != null) {
                coverUrl = adImage.getUrl();
            }

            if (!TextUtils.isEmpty(coverUrl)) {
                coverImage.loadImage(coverUrl, 0, false);
            }

            adImage = nativeAd.ˉᵎ();
            String iconUrl = "";
            if (adImage != null) {
                iconUrl = adImage.getUrl();
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                iconImage.loadImage(iconUrl, 0, false);
            }

            titleText.setText(nativeAd.ٴᐧ());
            contentText.setText(nativeAd.ˋ());

            // A new AdChoicesView is appended to the container on each bind.
            com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(getContext(), nativeAd, true);
            choicesView.addView(adChoicesView);

            // The listed views are registered with the ad; the cancel button is not, so it only
            // closes the dialog.
            nativeAd.registerViewForInteraction(coverImage);
            nativeAd.registerViewForInteraction(iconImage);
            nativeAd.registerViewForInteraction(titleText);
            nativeAd.registerViewForInteraction(contentText);
            nativeAd.registerViewForInteraction(installButton);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (nativeAd != null) {
            nativeAd.ᵢﾞ();
        }

        // Runs on every dismiss, from either the cancel or the back path, whether or not an ad was
        // set.
        AdEventTracker.INSTANCE.onDialogDismissed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The explicit dismiss closes the dialog on back and runs the dismiss hooks even when the
        // dialog is not cancelable.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ad_cancel_button) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show so the window exists; it stretches to full screen, and clearing
        // the decor padding lets the layout reach the edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Binds immediately, so the ad can be set before or after show.
        this.nativeAd = nativeAd;
        bindNativeAd();
    }
}

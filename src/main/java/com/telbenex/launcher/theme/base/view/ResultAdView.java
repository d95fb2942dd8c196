package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.u1d4eu2cb.u2c9u1d62;
import com.telbenex.launcher.theme.base.R;

/**
 * The result list's ad row: the native ad's headline and text.
 */
public class ResultAdView extends LinearLayout {

    public ResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the ad's texts; the row stays hidden when show is false.
     */
    public void bindAd(u2c9u1d62 ad, boolean show) {
        ((TextView) findViewById(R.id.result_ad_title)).setText(ad.getHeadline());
        ((TextView) findViewById(R.id.result_ad_body)).setText(ad.getBody());
        setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

/*
 * Wraps a ResultAdView as a RecyclerView row and fills it, at construction, with the ad AdManager
 * currently holds.
 */
package com.telbenex.launcher.theme.base.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.u1d4eu2cb.u2c9u1d62;
import com.telbenex.launcher.theme.ad.AdEventTracker;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.base.view.ResultAdView;

public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public AdViewHolder(ResultAdView adLayout) {
        super(adLayout);
        u2c9u1d62 ad = AdManager.INSTANCE.getLoadedAd();
        // With no loaded ad, the view stays unbound and no show event is logged.
        if(ad != null) {
            adLayout.bindAd(ad, true);
            AdEventTracker.logShowAd("5", "4");
        }
    }
    @Override
    public void onClick(View v) {

    }
}

/*
 * Stand-in for the Facebook ad SDK's native ad, under the names the code calls: a placeholder
 * title and text, no images; a click on a registered view reports a click.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An ad whose parts the app lays out itself.
 */
public class NativeAd extends PlacementAd {

    /** An ad image. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** The cover image. */
    public Image ⁱˎ() {
        return null;
    }

    /** The icon. */
    public Image ˉᵎ() {
        return null;
    }

    /** The title. */
    public String ٴᐧ() {
        return "Ad";
    }

    /** The text. */
    public String ˋ() {
        return "Sponsored";
    }

    /** A click on the view is a click on the ad. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ˊـ(NativeAd.this);
                }
            }
        });
    }

    /** Stops the views reporting clicks. */
    public void ᵢﾞ() {
        listener = null;
    }
}

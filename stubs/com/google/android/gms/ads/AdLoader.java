/*
 * Stand-in for the Google ad SDK's native ad loader, under the names the code calls: it loads
 * later on the main thread and hands a native ad of the first format asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.facebook.ads.AdPlaceholder;
import com.google.android.gms.ads.lanbelio.u2beu2d1;
import com.google.android.gms.ads.lanbelio.uff9eu2cf;

/**
 * Loads native ads of an ad unit.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Builds loaders. */
    public static class Builder {
        private uff9eu2cf.u2c9u1d62 firstFormat;
        private u2beu2d1.u2c9u1d62 secondFormat;
        private AdListener adListener;

        public Builder(Context context, String unitId) {
        }

        /** Asks for ads of the first format. */
        public Builder ˉᵢ(uff9eu2cf.u2c9u1d62 listener) {
            firstFormat = listener;
            return this;
        }

        /** Asks for ads of the second format. */
        public Builder ˉᵢ(u2beu2d1.u2c9u1d62 listener) {
            secondFormat = listener;
            return this;
        }

        /** Sets the native ad options. */
        public Builder ˉᵢ(com.google.android.gms.ads.lanbelio.lanbelio.u2c9u1d62.Options options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    public void loadAd(AdRequest request) {
        AdPlaceholder.later(new Runnable() {
            @Override
            public void run() {
                if (builder.firstFormat != null) {
                    builder.firstFormat.ˉᵢ(new uff9eu2cf());
                } else if (builder.secondFormat != null) {
                    builder.secondFormat.ˉᵢ(new u2beu2d1());
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(3);
                }
            }
        });
    }
}

/*
 * Stand-in for the Facebook ad SDK's ad choices badge.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * The badge that marks a native ad.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}

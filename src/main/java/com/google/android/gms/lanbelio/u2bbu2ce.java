/*
 * Opens the app-private shared preferences file named google_ads_flags for whatever Android
 * context is passed in.
 */
package com.google.android.gms.lanbelio;

import android.content.Context;
import android.content.SharedPreferences;

@al
public class u2bbu2ce {

    public SharedPreferences ˉᵢ(Context context) {
        return context.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE);
    }
}

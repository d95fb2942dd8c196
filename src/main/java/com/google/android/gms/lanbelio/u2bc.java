/*
 * Three shared strategies decide which string to keep when a new value meets an existing one, and
 * the final helper reads a map entry, merges it and writes the result back under the same key.
 */
package com.google.android.gms.lanbelio;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

@al
public abstract class u2bc {

    @al
    public static final u2bc ˉᵢ;
    @al
    public static final u2bc ᵎˋ;

    @al
    public static final u2bc ˊـ;

    static {

        // Always takes the new value.
        ˉᵢ = new u2bc() {
            @Override
            public String ˉᵢ(@Nullable String existing, String newValue) {
                return newValue;
            }
        };

        // Keeps the existing value whenever it is non-null, even an empty string, so only a null
        // existing value lets the new one in.
        ᵎˋ = new u2bc() {
            @Override
            public String ˉᵢ(@Nullable String existing, String newValue) {
                return existing != null ? existing : newValue;
            }
        };

        // Joins the two as a comma-separated list: existing ",a,b," and new "c," are trimmed to
        // "a,b" and "c" and stored as "a,b,c".
        ˊـ = new u2bc() {

            // Strips leading and trailing commas.
            @Nullable
            private String ˉᵢ(@Nullable final String s) {
                if (TextUtils.isEmpty(s)) {
                    return s;
                }

                int from = 0;
                int to = s.length();

                while (from < s.length() && s.charAt(from) == ',') {
                    from++;
                }

                while (to > 0 && s.charAt(to - 1) == ',') {
                    to--;
                }

                return from == 0 && to == s.length() ? s : s.substring(from, to);
            }

            @Override
            public String ˉᵢ(@Nullable String existing, String newValue) {
                existing = ˉᵢ(existing);
                newValue = ˉᵢ(newValue);

                // If either side is null or empty after trimming, the other side is returned as it
                // is, so no stray comma appears.
                if (TextUtils.isEmpty(existing)) {
                    return newValue;

                } else if (TextUtils.isEmpty(newValue)) {
                    return existing;

                } else {
                    return existing + "," + newValue;
                }
            }

        };
    }

    public abstract String ˉᵢ(@Nullable final String str, final String str2);

    public final void ˉᵢ(Map<String, String> map, String str, String str2) {
        String str3 = map.get(str);
        map.put(str, ˉᵢ(str3, str2));
    }
}

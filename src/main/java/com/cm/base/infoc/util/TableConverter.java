package com.cm.base.infoc.util;

import android.content.ContentValues;

import java.util.UUID;

/**
 * Converts "k=v&k=v" report strings into values, and makes session ids.
 */
public class TableConverter {

    /** A leading "&" and empty pairs are skipped; a pair without "=" has an empty value. */
    public static ContentValues toValues(String data) {
        ContentValues values = new ContentValues();
        if (data == null) {
            return values;
        }
        for (String pair : data.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                values.put(pair, "");
            } else {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }

    public static String generateSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

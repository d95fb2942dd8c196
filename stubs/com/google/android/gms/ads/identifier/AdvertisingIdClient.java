/*
 * Stand-in for the Play services advertising id client, under the name the code calls. There is
 * no Play services on this device, so asking for the id fails as it does on a phone without them.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Reads the device's advertising id.
 */
public class AdvertisingIdClient {

    /** The advertising id. */
    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Play services are not available");
    }
}

/*
 * Sends a byte array as one HTTP POST and reports only whether the reply status was in the 2xx
 * range. Any IOException, such as a timeout or an unreachable host, gives false instead of an
 * exception.
 */
package com.cm.depends;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a stats packet to the stats server over HTTP.
 */
public class InfocNetworkAdapter {
    /**
     * Used for both connecting and reading the reply, so one post can wait about 30 seconds before
     * it fails.
     */
    private static final int TIMEOUT_MS = 15000;

    /** True when the server answered 2xx. */
    public boolean post(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length streaming sends the exact Content-Length and streams the body without
            // buffering all of it first.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

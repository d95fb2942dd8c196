/*
 * Stand-in for an internal interface of the Google ads SDK, under the name the SDK fragments use.
 */
package com.google.android.gms.lanbelio;

/**
 * The bridge a web view talks to the SDK through.
 */
public interface ufe73u2bf {
}

/*
 * Stand-in for an internal type of the Google ads SDK, under the name the SDK fragments use.
 */
package com.google.android.gms.lanbelio;

/**
 * What a list of items is built into.
 */
public class ufe76u2be {
}

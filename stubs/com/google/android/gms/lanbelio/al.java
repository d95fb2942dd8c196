/*
 * Stand-in for the Google ads SDK's internal marker annotation, under the name the SDK fragments use.
 */
package com.google.android.gms.lanbelio;

/**
 * Marks a class or field of the SDK.
 */
public @interface al {
}

/*
 * Stand-in for the network error of the Google ads SDK's network copy, under the name the SDK
 * fragments use.
 */
package com.google.android.gms.lanbelio;

/**
 * A failed network request.
 */
public class fl extends Exception {
}

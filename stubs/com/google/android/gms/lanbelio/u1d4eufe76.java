/*
 * Stand-in for an internal type of the Google ads SDK, under the name the SDK fragments use.
 */
package com.google.android.gms.lanbelio;

/**
 * One item of a list that is built into a ufe76u2be.
 */
public class u1d4eufe76 {
}

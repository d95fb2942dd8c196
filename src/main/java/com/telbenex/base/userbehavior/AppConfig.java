/*
 * Holds compile-time constants for a debug switch and a product code string.
 */
package com.telbenex.base.userbehavior;

public class AppConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PRODUCT_CODE = "0024025";
}

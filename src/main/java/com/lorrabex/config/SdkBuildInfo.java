/*
 * Constant build metadata: version name and code, a debug build type, an application id, an empty
 * flavor and a debug flag of true.
 */
package com.lorrabex.config;

public final class SdkBuildInfo {
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String BUILD_TYPE = "debug";
    public static final String APPLICATION_ID = "com.example.hideapi";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}

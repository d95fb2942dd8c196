/*
 * Fixed build constants for the application: its id, a release build type, an empty flavor,
 * version code 1 and version name.
 */
package com.telbenex.launcher.theme.base;

public final class AppBuildInfo {
  public static final String APPLICATION_ID = "com.telbenex.launcher.theme.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}

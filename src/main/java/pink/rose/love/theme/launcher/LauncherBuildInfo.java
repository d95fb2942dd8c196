/*
 * Constant build metadata for a release build: version name 1.1.8, version code 10108, an
 * application id, an empty flavor and the debug flag off.
 */
package pink.rose.love.theme.launcher;

public final class LauncherBuildInfo {
    public static final String VERSION_NAME = "1.1.8";
    public static final int VERSION_CODE = 10108;
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "pink.rose.love.theme.launcher";
    public static final String FLAVOR = "";
}

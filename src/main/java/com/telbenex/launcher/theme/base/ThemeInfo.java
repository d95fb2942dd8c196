/*
 * Extends ThemeEntry with a base directory and a theme name; getThemePath joins them as
 * basePath/theme/themeName, or returns null when no theme name is set.
 */
package com.telbenex.launcher.theme.base;

public class ThemeInfo extends ThemeEntry {

    public String basePath;
    public String themeName;

    public ThemeInfo(String basePath, String defaultName, String defaultThemeName) {
        this.basePath = basePath;
        this.name = defaultName;
        this.themeName = defaultThemeName;
    }

    public String getThemePath() {
        if (themeName != null) {
            return basePath + "/theme/" + themeName;
        }
        return null;
    }

}

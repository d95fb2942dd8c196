/*
 * Extends ThemeIcon with a base directory and theme name; getThemePath joins them as
 * base/theme/name, or returns null when themeName is null.
 */
package com.welrovan.theme.resource;

public class ThemeSkin extends ThemeIcon
{
    public String basePath;
    public String themeName;
    
    public ThemeSkin(String base, String name, String theme)
    {
        this.basePath = base;
        this.name = name;
        this.themeName = theme;
    }
    
    public String getThemePath()
    {
        String themePath = null;
        if(themeName != null) {
            themePath = basePath + "/theme/" + themeName;
        }
        return themePath;
    }
}

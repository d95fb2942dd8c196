package com.welrovan.theme.resource;

/**
 * One sound of a theme's sound group: its name, the theme it comes from and the file's path.
 */
public class ThemeSoundEntry {
    public final String name;
    public final String themeName;
    public final String path;

    public ThemeSoundEntry(String name, String themeName, String path) {
        this.name = name;
        this.themeName = themeName;
        this.path = path;
    }
}

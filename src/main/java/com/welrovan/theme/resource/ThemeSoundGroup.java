/*
 * Holds one sound group's name, the theme it was read from and its entries, in a list that is
 * created once and handed out as is.
 */
package com.welrovan.theme.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The sounds of one launcher config group ("sounds" or "3DSounds").
 */
public class ThemeSoundGroup {
    private String name;
    private String themeName;
    private final List<ThemeSoundEntry> entries = new ArrayList<ThemeSoundEntry>();

    public void setName(String name) {
        this.name = name;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Returns the group's own list, so callers fill or change it in place.
     */
    public List<ThemeSoundEntry> getEntries() {
        return entries;
    }
}

/*
 * Plain holder for a theme's list index, display name and sort order.
 */
package com.telbenex.launcher.theme.base;

public class ThemeEntry {
    public int index;
    public String name;
    public int sortOrder;

    public ThemeEntry() {
    }

    public ThemeEntry(String title, int index) {
        this.name = title;
        this.index = index;
    }
}

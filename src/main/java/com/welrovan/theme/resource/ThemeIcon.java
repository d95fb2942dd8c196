package com.welrovan.theme.resource;

/**
 * A named theme value (an icon, skin or drawable reference); type is the icon group it belongs to.
 */
public class ThemeIcon {
    public String name;
    public int type;

    public ThemeIcon() {
    }

    public ThemeIcon(String name, int type) {
        this.name = name;
        this.type = type;
    }
}

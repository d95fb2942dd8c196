package com.welrovan.theme.resource;

/**
 * A named theme value (an icon, skin or drawable reference); type is the icon group it belongs to
 * and drawableId, for one of the app's own resources, its drawable.
 */
public class ThemeIcon {
    public String name;
    public int type;
    public int drawableId;

    public ThemeIcon() {
    }

    public ThemeIcon(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }
}

/*
 * A ResultItem whose fields all come from the constructor; DataLoader.parse builds one for each
 * item the server returns.
 */
package com.telbenex.launcher.theme.base.result;

import java.util.List;

/**
 * A recommended theme.
 */
public class ThemeItem extends ResultItem {

    public ThemeItem(String packageName, String title, String imageUrl, List<String> pages) {
        this.packageName = packageName;
        this.title = title;
        this.imageUrl = imageUrl;
        this.pages = pages;
    }
}

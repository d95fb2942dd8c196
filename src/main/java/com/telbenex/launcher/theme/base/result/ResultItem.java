package com.telbenex.launcher.theme.base.result;

import java.util.List;

/**
 * A recommended app in the result list: its package, title, image and preview pages, and its
 * place in the list (group number * 10 + slot).
 */
public class ResultItem {

    protected String packageName;
    protected String title;
    protected String imageUrl;
    protected List<String> pages;
    private int position;

    public String getPackageName() {
        return packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getPages() {
        return pages;
    }

    /** The item has no text resource; its own title is its text. */
    public int getTextResId() {
        return 0;
    }

    /** The text for a resource id; 0 gives the title. */
    public String getText(int textResId) {
        return textResId == 0 ? title : null;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

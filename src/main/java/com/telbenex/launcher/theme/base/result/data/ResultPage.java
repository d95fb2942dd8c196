/*
 * Holds one parsed page in final fields. The list is kept as given, not copied, and hasMore tells
 * the caller whether a LoadMore can follow.
 */
package com.telbenex.launcher.theme.base.result.data;

import com.telbenex.launcher.theme.base.result.ThemeItem;

import java.util.List;

/**
 * One page of recommended themes.
 */
public class ResultPage implements LoadResult {

    private final List<ThemeItem> items;
    private final boolean hasMore;

    public ResultPage(List<ThemeItem> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public List<ThemeItem> getItems() {
        return items;
    }
}

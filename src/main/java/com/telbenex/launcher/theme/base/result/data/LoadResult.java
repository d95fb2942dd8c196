package com.telbenex.launcher.theme.base.result.data;

import com.telbenex.launcher.theme.base.result.ThemeItem;

import java.util.List;

/**
 * The answer to a load: its themes, and whether more pages follow.
 */
public interface LoadResult {
    boolean hasMore();

    List<ThemeItem> getItems();
}

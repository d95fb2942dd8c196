package com.telbenex.launcher.theme.base.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list's footer, shown while more pages can be loaded.
 */
public class LoadMoreHolder extends RecyclerView.ViewHolder {

    public LoadMoreHolder(View footer) {
        super(footer);
    }

    public void show() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    /** A fresh list: the footer shows again. */
    public void reset() {
        show();
    }
}

/*
 * RecyclerView that reports two scroll events to a LoadMoreListener: the first user drag, and each
 * scroll callback during which the last adapter item is visible. setManager and setMineAdapter
 * must be called before any scrolling, because onScrolled uses both fields without null checks.
 * The listener is optional: with none set, scrolling only moves the list.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 结果页recyclerview
 */

public class ThemeResultRecycleView extends RecyclerView{

    private LoadMoreListener loadMoreListener;
    private ResultAdapter adapter;
    /**
     * Never reset, so onScrollDragging fires at most once for each view instance.
     */
    private boolean hasDragged= false;
    private LinearLayoutManager layoutManager;

    public ThemeResultRecycleView(Context context) {
        super(context);
    }

    public ThemeResultRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    public ThemeResultRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LoadMoreListener{
        void onScrollDragging();
        void onReachBottom();
    }

    public void setLoadMoreListener(LoadMoreListener listener){
        loadMoreListener= listener;
    }

    /**
     * The manager is kept so onScrolled can ask it for the last visible position.
     */
    public void setManager(LinearLayoutManager manager){
        layoutManager = manager;
        setLayoutManager(layoutManager);
    }

    public void setMineAdapter(ResultAdapter resultAdapter){
        adapter =resultAdapter;
        setAdapter(adapter);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // With an empty adapter, NO_POSITION (-1) plus one equals the item count 0, so the
        // listener is still called.
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // The check runs on every scroll callback, so onReachBottom can fire many times while the
        // last row stays visible.
        if (lastVisibleItemPosition+1 == adapter.getItemCount()) {
            if (loadMoreListener!=null) {
                loadMoreListener.onReachBottom();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reacts only to the first change into the dragging state; settling and idle states are
        // ignored.
        if (state == SCROLL_STATE_DRAGGING&&!hasDragged) {
            if (loadMoreListener!=null) {
                loadMoreListener.onScrollDragging();
            }
            hasDragged = true;
        }
    }
}

/*
 * Stand-in for the GL view toolkit's pager: it shows the current page, and a horizontal swipe or
 * setCurrentItem moves to another page and tells the listener.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cmcm.gl.view.GLViewGroup;

/**
 * Pages from a GLPagerAdapter, one shown at a time.
 */
public class GLViewPager extends GLViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private GLPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private Object currentPage;
    private int offscreenPageLimit = 1;
    private float downX;
    private final int touchSlop;

    /** Told of page scrolls, selections and scroll states. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public GLViewPager(Context context) {
        this(context, null);
    }

    public GLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public void setAdapter(GLPagerAdapter adapter) {
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, current, currentPage);
            currentPage = null;
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.attach(this);
            populate();
        }
    }

    public GLPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = target != current;
        if (!changed && currentPage != null) {
            return;
        }
        current = target;
        populate();
        if (listener != null) {
            listener.onPageScrolled(current, 0f, 0);
            if (changed) {
                listener.onPageSelected(current);
            }
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    /** Shows the adapter's page for the current item in place of the old one. */
    void populate() {
        if (currentPage != null) {
            adapter.destroyItem(this, current, currentPage);
            currentPage = null;
        }
        removeAllViews();
        if (adapter.getCount() > 0) {
            current = Math.min(current, adapter.getCount() - 1);
            currentPage = adapter.instantiateItem(this, current);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null && Math.abs(event.getX() - downX) > touchSlop) {
                    listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setCurrentItem(current + (dx < 0 ? 1 : -1));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

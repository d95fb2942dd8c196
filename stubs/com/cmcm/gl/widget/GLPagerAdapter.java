/*
 * Stand-in for the GL view toolkit's pager adapter.
 */
package com.cmcm.gl.widget;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;

/**
 * Gives a GLViewPager its pages.
 */
public abstract class GLPagerAdapter {
    private GLViewPager pager;

    public abstract int getCount();

    public abstract Object instantiateItem(GLViewGroup container, int position);

    public abstract void destroyItem(GLViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(GLView view, Object object);

    void attach(GLViewPager pager) {
        this.pager = pager;
    }

    /** Rebuilds the pager's current page. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.populate();
        }
    }
}

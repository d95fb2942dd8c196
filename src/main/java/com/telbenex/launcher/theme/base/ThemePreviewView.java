/*
 * A full-screen black pager that shows one bitmap per page. showImages appends bitmaps taken from
 * BitmapDrawables and jumps to a page. The adapter builds a BitmapView for each page, and that
 * view sends its clicks to this view, which relays them to the OnPreviewClickListener. A
 * page-change listener logs one behavior event for each drag gesture.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLPagerAdapter;
import com.cmcm.gl.widget.GLViewPager;
import com.telbenex.launcher.theme.base.report.UserBehaviorManager;
import com.telbenex.launcher.theme.base.view.BitmapView;

import java.util.ArrayList;
import java.util.List;

public class ThemePreviewView extends GLFrameLayout implements GLView.OnClickListener {

    public interface OnPreviewClickListener {
        void onPreviewClick();
    }

    private GLViewPager pager;
    private PreviewPagerAdapter adapter;
    private List<Bitmap> bitmaps;
    private OnPreviewClickListener listener;

    /**
     * Limits logging to one event per gesture. It is set on the first drag state and cleared only
     * when the pager returns to idle.
     */
    private boolean statsReported = false; //当滑过ViewPager时上报统计

    public ThemePreviewView(Context context) {
        super(context);

        setBackgroundColor(0xff000000);

        pager = new GLViewPager(getContext());
        // Keeps up to two pages on each side of the current page alive.
        pager.setOffscreenPageLimit(2);
        // -1 for both width and height makes the pager fill this layout.
        addView(pager, new LayoutParams(-1, -1));

        bitmaps = new ArrayList<Bitmap>();
        adapter = new PreviewPagerAdapter();
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new GLViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1: 拖动中, 0: 空闲
                if (state == 1) {
                    // A drag that begins while the pager is still settling, before reaching idle,
                    // finds the flag already set and logs nothing.
                    if (!statsReported) {

                        UserBehaviorManager.logEvent(false,
                                "beautify_theme_detail",
                                "click", "14",
                                "inlet", "2",
                                "context", "1");

                        statsReported = true;
                    }
                } else if (state == 0) {
                    statsReported = false;
                }
            }
        });
    }

    @Override
    public void onClick(GLView view) {
        if (listener != null) {
            listener.onPreviewClick();
        }
    }

    /**
     * Bitmaps are appended to those already shown, so start indexes into the combined list. Every
     * drawable must be a BitmapDrawable, or the cast throws ClassCastException.
     */
    public void showImages(int start, List<Drawable> drawables) {
        for (Drawable drawable : drawables) {
            bitmaps.add(((BitmapDrawable) drawable).getBitmap());
        }
        pager.setCurrentItem(start);
        adapter.notifyDataSetChanged();
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        this.listener = listener;
    }


    private class PreviewPagerAdapter extends GLPagerAdapter {

        private LayoutParams pageParams;

        public PreviewPagerAdapter() {
            pageParams = new LayoutParams(-1, -1);
        }

        @Override
        public void destroyItem(GLViewGroup container, int position, Object object) {
            // This works because instantiateItem returns the page view itself, which is also why
            // isViewFromObject can compare by identity.
            container.removeView((GLView) object);
        }

        @Override
        public int getCount() {
            return bitmaps == null ? 0 : bitmaps.size();
        }

        @Override
        public Object instantiateItem(GLViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(GLView view, Object object) {
            return view == object;
        }

        /**
         * A new BitmapView is built on each call, so pages are not recycled. Page clicks go to the
         * outer onClick.
         */
        public GLView createPageView(GLViewGroup container, int page) {
            BitmapView pageView = new BitmapView(getContext());
            pageView.setOnClickListener(ThemePreviewView.this);
            pageView.setBitmap(bitmaps.get(page));
            container.addView(pageView, pageParams);
            return pageView;
        }

    }

}

package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLFrameLayout;
import com.telbenex.launcher.theme.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page dots, one GLPageIndicatorMarker per page, with one of them active.
 */
public class GLPageIndicator extends GLFrameLayout {

    /** The drawables of an active and an inactive dot. */
    public static class IndicatorStyle {
        final int activeRes;
        final int inactiveRes;

        public IndicatorStyle(int activeRes, int inactiveRes) {
            this.activeRes = activeRes;
            this.inactiveRes = inactiveRes;
        }
    }

    private final List<GLPageIndicatorMarker> markers = new ArrayList<GLPageIndicatorMarker>();
    private int currentIndex = -1;

    public GLPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a dot at index; allowAnimations lets later changes of the dot fade. */
    public void addIndicator(int index, IndicatorStyle style, boolean allowAnimations) {
        LayoutInflater.from(getContext()).inflate(R.layout.theme_page_indicator_marker, this);
        GLPageIndicatorMarker marker = (GLPageIndicatorMarker) getChildAt(getChildCount() - 1);
        marker.setDrawables(style.activeRes, style.inactiveRes);
        marker.setInactive(true);
        markers.add(Math.min(index, markers.size()), marker);
    }

    /** Lays the dots out in a centred row. */
    public void refresh() {
        int size = getResources().getDimensionPixelSize(R.dimen.page_indicator_size);
        int count = markers.size();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size, Gravity.CENTER);
            params.leftMargin = (2 * i - (count - 1)) * size;
            markers.get(i).setLayoutParams(params);
        }
    }

    public void setCurrentIndex(int index) {
        if (index < 0 || index >= markers.size()) {
            return;
        }
        if (currentIndex >= 0 && currentIndex < markers.size()) {
            markers.get(currentIndex).setInactive(false);
        }
        markers.get(index).setActive(false);
        currentIndex = index;
    }
}

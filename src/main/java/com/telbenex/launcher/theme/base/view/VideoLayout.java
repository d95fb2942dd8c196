/*
 * FrameLayout that takes its width from the available height using a shared ratio of 0.5625,
 * adding horizontal padding; with no height it measures as a normal FrameLayout.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class VideoLayout extends FrameLayout {
	/**
	 * Static, so a change applies to every instance at its next measure.
	 */
	public static float ratio = 0.5625f;

	public VideoLayout(Context context) {
		super(context);
	}

	public VideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int width, int height) {
		int parentHeight = MeasureSpec.getSize(height);

		if (parentHeight > 0) {
			// For example, a parent height of 1600 with no padding gives width 900. The width uses
			// the inner height, while the full parent height is passed down.
			height = parentHeight - (this.getPaddingTop() + this.getPaddingBottom());
			width = (int) (height * ratio) + (this.getPaddingLeft() + this.getPaddingRight());
			Log.d("0716", "Video onMeasure: " + width + " height:" + height);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(width, height);
		}

	}
}

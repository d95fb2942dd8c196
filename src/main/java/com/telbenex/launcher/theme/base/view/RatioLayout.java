/*
 * RelativeLayout that, when given no height, derives its height from its width using a ratio
 * (height = width × ratio, default 4/3).
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioLayout extends RelativeLayout {

	public static final float DEFAULT_RATIO = 4.0f / 3;
	private float ratio = DEFAULT_RATIO;

	public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RatioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioLayout(Context context) {
		super(context);
	}

	private int getSize(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getSize(widthMeasureSpec);
		int height = getSize(heightMeasureSpec);
		// A height size of 0 triggers the ratio; for example, width 300 gives height 400. Writing
		// it into the layout params keeps later passes fixed, and the second pass measures
		// children at the exact size. The view must already have layout params.
		if (height == 0) {
			height = (int) (width * ratio);
			getLayoutParams().height = height;
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}

		// Replaces the size from the first super pass with the spec sizes, whatever the spec modes
		// are.
		setMeasuredDimension(width, height);
	}

	/**
	 * Takes effect at the next measure pass; no layout is requested here.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}

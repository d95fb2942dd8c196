/*
 * Contract between AnimatedSprite and the effects: onStart sets a start pose and computes per-run
 * values, then applyProgress gets a fraction from 0 up to below 1 each frame, which the effects
 * map through their interpolator. Also holds the state codes and shared scale constants.
 */
package com.elbelix.engine.core.render.effect.sprite.transform;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.cmcm.gl.engine.c3dengine.scene.u2cb;

public interface Transform
{

	public static final int STATE_IDLE = 0;

	public static final int STATE_RUNNING = 1;

	public static final int STATE_PAUSED = 2;// not used currently

	public static final int STATE_END = 3;// not used currently

	public static final int STATE_START = 4;

	public static final float UNIT_SCALE = 1.0f;
	/**
	 * The zoom effects pass this to the scale and also use it to size their pan distance.
	 */
	public static final float ZOOM_SCALE = 1.3f;

	public void setInterpolator(Interpolator interpolator);

	public void onStart(u2cb mesh);

	public void applyProgress(u2cb mesh, float progress);

	public static abstract class BaseTransform implements Transform
	{
		/**
		 * LinearInterpolator returns its input, so progress is used unchanged by default;
		 * setInterpolator ignores null and keeps the current one.
		 */
		protected Interpolator interpolator = new LinearInterpolator();

		@Override
		public void setInterpolator(Interpolator interpolator)
		{
			if (null != interpolator)
			{
				this.interpolator = interpolator;
			}
		}
	}
}

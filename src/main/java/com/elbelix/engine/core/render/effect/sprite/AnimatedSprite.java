/*
 * Runs one timed Transform on a u2cb mesh whose texture comes from TextureProvider. setTransform
 * runs the transform's onStart, and startTransform sets the duration and STATE_START. Each
 * onDrawStart then turns elapsed uptime into a progress fraction, passes it to applyProgress and
 * calls invalidate. When time runs out the sprite either restarts the transform or, for any
 * endMode other than NONE, drops the transform and calls the finish listener.
 */
package com.elbelix.engine.core.render.effect.sprite;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.lanbelio_2;
import com.cmcm.gl.engine.c3dengine.scene.u2cb;
import com.elbelix.engine.core.render.effect.sprite.transform.ResetTransform;
import com.elbelix.engine.core.render.effect.sprite.transform.Transform;
import com.elbelix.engine.widget.DimenUtils;

public class AnimatedSprite extends u2cb
{

	/**
	 * endMode itself defaults to 0, not NONE, so a new sprite stops after one run unless
	 * setEndMode(NONE) is called.
	 */
	public static final int NONE = -1;

	private OnFinishListener finishListener;

	private ImageSource textureSource;
	/**
	 * Non-null by default, so startTransform works without setTransform, but onStart is not called
	 * for this default until a loop restart.
	 */
	private Transform transform = new ResetTransform();

	/**
	 * Only STATE_IDLE, STATE_START and STATE_RUNNING are ever assigned here; while IDLE,
	 * onDrawStart does nothing past the superclass call.
	 */
	private int state = Transform.STATE_IDLE;

	private int duration;
	private long startTime;

	private int layer;

	private boolean animating;

	public AnimatedSprite(float width, float height)
	{
		super(width, height);
	}

	public AnimatedSprite(boolean loadTexure)
	{
		super(DimenUtils.getDisplayWidth(), DimenUtils.getDisplayHeight());
		if (loadTexure)
		{
			loadTexture(null);
		}
	}

	@Override
	public void onDrawStart()
	{
		super.onDrawStart();
		if (null == transform)
		{
			return;
		}
		if (state == Transform.STATE_IDLE)
		{
			return;
		}
		float progress = 0.0f;
		boolean end = true;
		switch (state)
		{
			case Transform.STATE_RUNNING:
			{
				if (startTime >= 0)
				{
					// Elapsed uptime over duration: 250 ms into a 1000 ms run gives 0.25. With
					// duration 0, any elapsed time gives Infinity and ends the run.
					progress = (float) (SystemClock.uptimeMillis() - startTime) / duration;
					if (!(progress >= 1.0f))
					{
						end = false;
					}
					progress = Math.min(progress, 1.0f);
				}
				break;
			}
			case Transform.STATE_START:
			{
				// The clock starts on the first drawn frame after startTransform, not at the call
				// itself, and this frame applies progress 0.
				state = Transform.STATE_RUNNING;
				startTime = SystemClock.uptimeMillis();
				end = false;
				break;
			}
		}
		// The frame that reaches progress 1 returns from this branch without calling
		// applyProgress, so the last pose written comes from the previous frame.
		if (end)
		{
			// NONE restarts the transform, any other end mode stops it
			if (endMode != NONE)
			{
				// The transform is cleared, so another run needs setTransform before
				// startTransform, which throws on null; the listener runs after the sprite is
				// already idle.
				state = Transform.STATE_IDLE;
				setAnimating(false);
				transform = null;
				if (finishListener != null)
				{
					finishListener.onFinish(this);
				}
			}
			else
			{
				// Re-running onStart restores the start pose, and STATE_START makes the next frame
				// record a new start time; the listener is not called while looping.
				transform.onStart(this);
				state = Transform.STATE_START;
				this.invalidate();
			}
			return;
		}
		if (transform != null)
		{
			transform.applyProgress(this, progress);
		}
		this.invalidate();
	}

	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	/**
	 * onStart runs at once, so per-run values are computed from the mesh size at this moment; null
	 * is accepted but makes a later startTransform throw.
	 */
	public void setTransform(Transform trans)
	{
		this.transform = trans;
		if (null != transform)
		{
			transform.onStart(this);
		}
	}

	public void loadTexture(TextureLoadCallback _callback)
	{
		// A null or empty path returns before anything changes, so the old texture stays and the
		// callback is never passed on.
		final String path = TextureProvider.getInstance().getPath();
		if (TextUtils.isEmpty(path))
		{
			return;
		}
		textureSource = new ImageSource.PathSource(path);
		if (null != _callback)
		{
			// The callback goes into a Runnable handed to lanbelio_2.ˊʾ().ˊـ before the texture
			// below is created.
			lanbelio_2.ˊʾ().ˊـ(new Runnable()
			{
				@Override
				public void run()
				{
					if (_callback != null)
					{
						_callback.onLoaded();
					}
				}
			});
		}
		texture(TextureProvider.getInstance().createTexture(this, (String) textureSource.getData()));
		this.invalidate();
	}

	public void setFinishListener(OnFinishListener finishListener)
	{
		this.finishListener = finishListener;
	}

	public void setAnimating(boolean animating)
	{
		this.animating = animating;
	}

	/**
	 * Stops without calling the finish listener and, as after a finished run, leaves no transform
	 * until setTransform is called again.
	 */
	public void reset()
	{
		setAnimating(false);
		state = Transform.STATE_IDLE;
		transform = null;
	}

	private int endMode;

	/**
	 * Only arms the run: onStart is not called here, and the duration is in the milliseconds of
	 * SystemClock.uptimeMillis.
	 */
	public void startTransform(int duration)
	{
		if (transform == null)
		{
			throw new RuntimeException("Must invoke preStartTransform() method to set ITransform firstly!");
		}
		this.duration = duration;
		setAnimating(true);
		state = Transform.STATE_START;
	}

	public void setEndMode(int end)
	{
		this.endMode = end;
	}

	public boolean isAnimating()
	{
		return animating;
	}

	interface TextureLoadCallback
	{
		public void onLoaded();

	}

	interface OnFinishListener
	{

		public void onFinish(AnimatedSprite mesh);

	}
}

/*
 * Like ZoomUp with the positive sign: position ᵎˋ goes from 0 toward the height-based distance.
 */
package com.elbelix.engine.core.render.effect.sprite.transform;

import com.cmcm.gl.engine.c3dengine.scene.u2cb;
import com.elbelix.engine.widget.DimenUtils;

public class ZoomVertical extends Transform.BaseTransform
{
	private float deltaY;

	@Override
	public void onStart(u2cb mesh)
	{
		mesh.position().ﾞˏ();
		mesh.scale().ˉᵢ(Transform.ZOOM_SCALE, Transform.ZOOM_SCALE, Transform.UNIT_SCALE);
		deltaY = (mesh.height() * Transform.ZOOM_SCALE - DimenUtils.getDisplayHeight()) / 2;
	}

	@Override
	public void applyProgress(u2cb mesh, float progress)
	{
		float interpolation = interpolator.getInterpolation(progress);
		float curY = deltaY * interpolation;
		// With deltaY 288 and linear progress 0.75 this writes 216.
		mesh.position().ᵎˋ = curY;
	}

}

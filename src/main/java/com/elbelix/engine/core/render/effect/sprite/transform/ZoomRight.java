/*
 * Mirror of ZoomLeft: after onStart passes ZOOM_SCALE to the scale, applyProgress writes the
 * positive width-based distance times the interpolation into position ˉᵢ.
 */
package com.elbelix.engine.core.render.effect.sprite.transform;

import com.cmcm.gl.engine.c3dengine.scene.u2cb;
import com.elbelix.engine.widget.DimenUtils;

public class ZoomRight extends Transform.BaseTransform
{
	private float deltaX;
	private float deltaY;

	@Override
	public void onStart(u2cb mesh)
	{
		mesh.position().ﾞˏ();
		mesh.scale().ˉᵢ(Transform.ZOOM_SCALE, Transform.ZOOM_SCALE, Transform.UNIT_SCALE);
		deltaX = (mesh.width() * Transform.ZOOM_SCALE - DimenUtils.getDisplayWidth()) / 2;
		deltaY = (mesh.height() * Transform.ZOOM_SCALE - DimenUtils.getDisplayHeight()) / 2;
	}

	@Override
	public void applyProgress(u2cb mesh, float progress)
	{
		float interpolation = interpolator.getInterpolation(progress);
		// With deltaX 162 and linear progress 0.25, position ˉᵢ gets 40.5.
		float curX = deltaX * interpolation;
		mesh.position().ˉᵢ = curX;
	}

}

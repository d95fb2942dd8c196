/*
 * Eases the scale ˉᵢ arguments from ZOOM_SCALE toward UNIT_SCALE: onStart sets the zoomed pose and
 * applyProgress writes an interpolated value.
 */
package com.elbelix.engine.core.render.effect.sprite.transform;

import com.cmcm.gl.engine.c3dengine.scene.u2cb;

public class ScaleDown extends Transform.BaseTransform
{

	@Override
	public void onStart(u2cb mesh)
	{
		mesh.position().ﾞˏ();
		mesh.scale().ˉᵢ(Transform.ZOOM_SCALE, Transform.ZOOM_SCALE, Transform.UNIT_SCALE);
	}

	@Override
	public void applyProgress(u2cb mesh, float progress)
	{
		// Linear progress 0.5 gives 1.3 - 0.5 * 0.3 = 1.15; at UNIT_SCALE or below nothing is
		// written and the last value stays.
		float curScale = Transform.ZOOM_SCALE - interpolator.getInterpolation(progress) * (Transform.ZOOM_SCALE - Transform.UNIT_SCALE);
		if (curScale <= Transform.UNIT_SCALE)
		{
			return;
		}
		mesh.scale().ˉᵢ(curScale, curScale, Transform.UNIT_SCALE);
	}

}

/*
 * Opposite of ScaleDown: onStart passes UNIT_SCALE, and applyProgress writes a value rising toward
 * ZOOM_SCALE each frame.
 */
package com.elbelix.engine.core.render.effect.sprite.transform;

import com.cmcm.gl.engine.c3dengine.scene.u2cb;

public class ScaleUp extends Transform.BaseTransform
{

	@Override
	public void onStart(u2cb mesh)
	{
		mesh.position().ﾞˏ();
		mesh.scale().ˉᵢ(Transform.UNIT_SCALE, Transform.UNIT_SCALE, Transform.UNIT_SCALE);
	}

	@Override
	public void applyProgress(u2cb mesh, float progress)
	{
		// Linear progress 0.5 gives 1.0 + 0.5 * 0.3 = 1.15; an interpolator reaching ZOOM_SCALE or
		// above skips the write.
		float curScale = Transform.UNIT_SCALE + interpolator.getInterpolation(progress) * (Transform.ZOOM_SCALE - Transform.UNIT_SCALE);
		if (curScale >= Transform.ZOOM_SCALE)
		{
			return;
		}
		mesh.scale().ˉᵢ(curScale, curScale, Transform.UNIT_SCALE);
	}

}

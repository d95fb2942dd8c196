/*
 * Sets a start pose in onStart, position ﾞˏ then scale ˉᵢ with UNIT_SCALE three times, and leaves
 * applyProgress empty.
 */
package com.elbelix.engine.core.render.effect.sprite.transform;

import com.cmcm.gl.engine.c3dengine.scene.u2cb;

public class IdleTransform extends Transform.BaseTransform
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

	}

}

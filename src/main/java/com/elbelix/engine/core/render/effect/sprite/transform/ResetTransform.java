/*
 * Start pose only: onStart calls position ﾞˏ and writes UNIT_SCALE into the scale's ˉᵢ, ᵎˋ and ˊـ
 * fields. AnimatedSprite uses it as its default.
 */
package com.elbelix.engine.core.render.effect.sprite.transform;

import com.cmcm.gl.engine.c3dengine.scene.u2cb;

public class ResetTransform extends Transform.BaseTransform
{
	@Override
	public void onStart(u2cb mesh)
	{
		mesh.position().ﾞˏ();
		mesh.scale().ˉᵢ = Transform.UNIT_SCALE;
		mesh.scale().ᵎˋ = Transform.UNIT_SCALE;
		mesh.scale().ˊـ = Transform.UNIT_SCALE;
	}

	@Override
	public void applyProgress(u2cb mesh, float progress)
	{
	}

}

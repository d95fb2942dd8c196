/*
 * Uses as its scene node a theme resource loaded either from a numeric resource id with the
 * application context, or from a path resolved against the effect context.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.elbelix.camera.EffectContext;
import com.elbelix.engine.core.resource.ThemeResources;

public class TransformEffect extends BaseEffect {
	public TransformEffect(EffectContext sceneContext, int xml) {
		super(sceneContext);
		setSceneNode(ThemeResources.load(EngineBase.getAppContext(), xml));
	}
	
	public TransformEffect(EffectContext sceneContext, String jarPath) {
		super(sceneContext);
		setSceneNode(ThemeResources.loadFromPath(sceneContext, jarPath));
	}
}

/*
 * Wraps a model node loaded through ThemeResources and adds two script commands that call
 * resetFrame on the node's AnimatedSprite children, either one child by index or all of them.
 * Every other command is passed to BaseEffect.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.scene.AnimatedSprite;
import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.c3dengine.scene.Object3D;
import com.elbelix.camera.EffectContext;
import com.elbelix.engine.core.resource.ThemeResources;

import theme_engine.script.CommandParser.ParameterObject;

public class ResetDaeNode extends BaseEffect {

	public static final String RESET_COMMAND = "resetDaeFrame";
	public static final String RESET_ALL_COMMAND = "resetDaeFrameAll";

	public ResetDaeNode(EffectContext context, String path, String name) {
		super(context);
		setSceneNode(ThemeResources.loadNode(context, path, name));
	}

	/**
	 * Loads by resource id using the application context rather than the supplied effect context.
	 */
	public ResetDaeNode(EffectContext context, int id, String name) {
		super(context);
		setSceneNode(ThemeResources.loadNode(EngineBase.getAppContext(), id,
				name));
	}

	@Override
	public ParameterObject invoke(String name, ParameterObject... objects) {
		// Both reset commands return null without reaching super.invoke.
		if (RESET_ALL_COMMAND.equals(name)) {
			resetAllFrames(getSceneNode());
		} else if (RESET_COMMAND.equals(name)) {
			// The index arrives as a float and is truncated, so 2.9 selects child 2.
			resetFrame(getSceneNode(), (int) objects[0].mFValue);
		} else {
			return super.invoke(name, objects);
		}
		return null;
	}

	private void resetFrame(MeshBase base, int index) {
		if (base == null) {
			return;
		}
		// Indices at or past numChildren are ignored, and children that are not AnimatedSprite are
		// left alone.
		if (index >= base.numChildren()) {
			return;
		}
		Object3D obj = base.getChildAt(index);
		if (obj == null) {
			return;
		}
		if (obj instanceof AnimatedSprite) {
			((AnimatedSprite) obj).resetFrame();
		}
	}

	private void resetAllFrames(MeshBase base) {
		if (base == null) {
			return;
		}
		// Only the direct children of the node are visited, not deeper descendants.
		int count = base.numChildren();
		for (int i = 0; i < count; i++) {
			Object3D obj = base.getChildAt(i);
			if (obj == null) {
				continue;
			}
			if (obj instanceof AnimatedSprite) {
				((AnimatedSprite) obj).resetFrame();
			}
		}
	}
}

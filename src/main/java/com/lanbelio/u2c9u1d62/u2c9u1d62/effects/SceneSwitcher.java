/*
 * Drives a SwitchRenderer that moves between transforms held in the shared TransformRegistry
 * singleton. parse fills the registry's sources. On the first frame, beforeDraw prepares the
 * renderer and sets the starting transform, either through a script onPreSwitch listener or a
 * reset transform when more than one source is registered. The firstFrame flag decides whether
 * calls set or initialise, or switch and animate.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.elbelix.camera.EffectContext;
import com.elbelix.engine.core.effects.render.transition.SwitchRenderer;
import com.elbelix.engine.core.effects.render.transition.TransformRegistry;
import com.elbelix.engine.core.render.effect.sprite.transform.ResetTransform;
import com.elbelix.engine.core.render.effect.sprite.transform.Transform;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class SceneSwitcher extends BaseEffect {
	public static final int NO_INDEX = -1;
	public static final String PRE_SWITCH_KEY = "preSwitch";
	public static final String GET_TRANSFORMS_SIZE_KEY = "getTransformsSize";
	public static final String SRC_KEY = "src";
	
	public static abstract class PreSwitchListener {
		public abstract void onPreSwitch();
	}
	
	private final SwitchRenderer switchRenderer;
	private boolean firstFrame = true;
	
	public PreSwitchListener preSwitchListener;

	public SceneSwitcher(EffectContext sceneContext) {
		super(sceneContext, new SwitchRenderer());
		switchRenderer = (SwitchRenderer)sceneNode;
		switchRenderer.setOwner(this);
	}
	
	public static SceneSwitcher parse(EffectContext sceneContext, Map<String, String> params, SceneSwitcher sceneSwitcher) {
		// Returns the switcher unchanged when there is nothing to apply to or nothing to apply.
		if(sceneSwitcher == null || params == null) return sceneSwitcher;
		
		if(params.containsKey(SRC_KEY)) {
			String sources = params.get(SRC_KEY);
			// Example: "a.png,b.png" yields two entries, and each is replaced by the resource
			// loader's resolved path before the array is handed to the registry.
			String[] srcArr = sources.split(",");
			for(int i = 0; i < srcArr.length; i++) {
				String path = srcArr[i];
				srcArr[i] = sceneContext.getResourceLoader().resolvePath(path);
			}
			TransformRegistry.getInstance().setSources(srcArr);
		}
		
		SceneObject.applyProperties(params, sceneSwitcher);
		return sceneSwitcher;
	}

	public void beforeDraw() {
		super.beforeDraw();
		
		// firstFrame is cleared only after the listener runs. Any switchToIndex or resetSwitch
		// called from onPreSwitch therefore takes the initial-transform and initialize branches.
		if(firstFrame) {
			switchRenderer.prepare();
			
			if(preSwitchListener != null) {
				preSwitchListener.onPreSwitch();
				resetSwitch();
			} else if(TransformRegistry.getInstance().getCount() > 1) {
				switchToIndex(NO_INDEX);
				resetSwitch();
			}
			
			firstFrame = false;
		}

		switchRenderer.onDrawStart();
	}
	
	public void resetSwitch() {
		if(firstFrame) switchRenderer.initialize();
		else switchRenderer.animate();
	}
	
	public ParameterObject handleCommand(String name, ParameterObject ...args) {
		if(PRE_SWITCH_KEY.equals(name)) {
			// The float index is truncated, so 2.7 selects 2, and -1 selects a ResetTransform. The
			// command then also falls through to super.
			switchToIndex((int)args[0].mFValue);
		} else if(GET_TRANSFORMS_SIZE_KEY.equals(name)) {
			// Returns the registry's transform array length as a float, without calling super.
			return new ParameterObject((float)TransformRegistry.transforms.length);
		}
		return super.handleCommand(name, args);
	}

	public void switchToIndex(int index) {
		Transform t;
		if(index == NO_INDEX) t = new ResetTransform();
		else t = TransformRegistry.getTransform(index);

		if(firstFrame) switchRenderer.setInitialTransform(t);
		else switchRenderer.switchTransform(t);
	}
	
	/**
	 * Creates the listener only when the script defines onPreSwitch for this object. It must run
	 * before the first beforeDraw to affect the starting transform.
	 */
	public void initPreSwitchListener() {
		if(scriptEngine.hasFunctionBody(objectName, "onPreSwitch")) {
			preSwitchListener = new PreSwitchListener() {
				public void onPreSwitch() {
					scriptEngine.runFunctionIn(scriptId, objectName, "onPreSwitch");
				}				
			};
		}
	}
}

/*
 * Wraps a ParticleSystem as the effect's scene node, built from emitter settings passed to the
 * constructor. A reset command restarts the system and a texture command sets the texture. Other
 * commands go to the parent.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.particle.ParticleParams;
import com.elbelix.camera.EffectContext;
import com.elbelix.engine.core.effects.render.particle.ParticleSystem;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ParticleEmitter extends BaseEffect {	
	private static final String RESET_KEY = "reset";
	//params
	public static final String SIZE_KEY = "size";
	public static final String LIFESPAN_KEY = "lifespan";
	public static final String MAXIMUM_KEY = "maximum";
	public static final String INIT_COUNT_KEY = "initcount";
	public static final String CREATE_SPEED_KEY = "createSpeed";
	public static final String CENTER_X_KEY = "centerX";
	public static final String CENTER_Y_KEY = "centerY";
	public static final String CENTER_Z_KEY = "centerZ";
	public static final String FORCE_KEY = "force";

	protected ParticleParams renderer;
	private ParticleSystem particleSystem;
	
	public ParticleEmitter(EffectContext sceneContext, int size, float lifespan, int maximum, float createSpeed, 
			float centerX, float centerY, int centerZ, int force) {
		super(sceneContext);
		// Arguments are passed through in the same order. centerZ and force are ints, unlike the
		// float centre coordinates.
		particleSystem = new ParticleSystem(size, lifespan, maximum, createSpeed, centerX, centerY, centerZ, force);
		setSceneNode(particleSystem);
	}
	
	/**
	 * Applies the parameter map to an already constructed emitter and casts what applyProperties
	 * returns back to ParticleEmitter.
	 */
	public static ParticleEmitter parse(Map<String, String> params, ParticleEmitter emitter) {
		return (ParticleEmitter) applyProperties(params, emitter);
	}
	
	public ParameterObject handleCommand(String name, ParameterObject ...args) {
		if(RESET_KEY.equals(name)) {
			particleSystem.reset();
		} else if("texture".equals(name)) {
			setTexture(args[0].mSValue);
		} else {
			return super.handleCommand(name, args);
		}
		// Handled commands return null and are not passed on to super.
		return null;
	}
}

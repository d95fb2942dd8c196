/*
 * Particle speed effect whose scene node is a ParticleEmitterNode. Script commands set the orbit
 * speed per axis, and all other commands go to the parent. createEmitter stores the same node in
 * both the scene node and the emitter field, and the casts in the setters rely on that.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.particle.ParticleEmitterNode;
import com.elbelix.camera.EffectContext;

import theme_engine.script.CommandParser.ParameterObject;

public class OrbitController extends ParticleSpeedEffect {
	
	//keys
	private static final String SET_ORBIT_SPEED_X_KEY = "setOrbitSpeedX";
	private static final String SET_ORBIT_SPEED_Y_KEY = "setOrbitSpeedY";
	private static final String SET_ORBIT_SPEED_Z_KEY = "setOrbitSpeedZ";

	public OrbitController(EffectContext sceneContext, int emitterCount,
			int particleCount, float radius) {
		super(sceneContext, emitterCount, particleCount, radius);
	}
	
	//orbit speed Z
	public void setOrbitSpeedZ(float orbitZSpeed) {
		((ParticleEmitterNode)emitter).setOrbitSpeedZ(orbitZSpeed);
	}
	
	//orbit speed X
	public void setOrbitSpeedX(float orbitXSpeed) {
		((ParticleEmitterNode)emitter).setOrbitSpeedX(orbitXSpeed);
	}
	
	/**
	 * Each orbit command reads its speed from args[0].mFValue, so it needs at least one argument.
	 * Handled commands return null without reaching super.
	 */
	public ParameterObject handleCommand(String name, ParameterObject ...args) {
		if(SET_ORBIT_SPEED_X_KEY.equals(name)) {
			setOrbitSpeedX(args[0].mFValue);
		} else if(SET_ORBIT_SPEED_Y_KEY.equals(name)) {
			setOrbitSpeedY(args[0].mFValue);
		} else if (SET_ORBIT_SPEED_Z_KEY.equals(name)) {
			setOrbitSpeedZ(args[0].mFValue);
		} else {
			return super.handleCommand(name, args);
		}
		return null;
	}

	@Override
	public void createEmitter(int emitterCount, int particleCount, float radius) {
		// The node replaces the scene node and is read back into emitter, keeping both references
		// pointing at one object.
		setSceneNode(ParticleEmitterNode.createEmitter(emitterCount, particleCount, radius));
		emitter = (ParticleEmitterNode)getSceneNode();
	}

	/**
	 * Only the Z and Y linear speed setters are overridden here to go straight to the emitter
	 * node.
	 */
	@Override
	public void setSpeedZ(float speed) {
		((ParticleEmitterNode)emitter).setSpeedZ(speed);
	}

	@Override
	public void setSpeedY(float speed) {
		((ParticleEmitterNode)emitter).setSpeedY(speed);
	}
	
	public void setOrbitSpeedY(float orbitYSpeed) {
		((ParticleEmitterNode)emitter).setOrbitSpeedY(orbitYSpeed);
	}
}

/*
 * Declares the setters that configure particle behaviour: speed, gravity, spread and velocity,
 * rate and delay, textures and colours, scale, size and rotation. ParticleEmitter implements it.
 * Its setRate derives the spawn interval in frames, and its setFrames does nothing.
 */
package com.cmcm.gl.engine.c3dengine.particle;

public interface ParticleParams {
	
	public void setMaxSpeed(float velocity);
	
	public void setMinSpeed(float velocity);
	
	public void next();
	
	public void setLooping(boolean loop);
	
	public void setGravity(float gravity);
	
	public void setRange(float base, float range, boolean euler);
	
	public void setDelay(int delay);
	
	public void setTexture(ShadedMesh.Material texture);
	
	public void setColors(int[] color);
	
	public void setStartSize(float size);

	public void setSpread(float spreadX, float spreadY, boolean euler);

	public void setRate(int rate);

	public void setMaterial(ShadedMesh.Material material);

	public void setAutoRotate(boolean autoRotate);

	public void setEnabled(boolean enableEmitter);

	public void setScale(float scale);

	public void setVelocity(float velocity, float variance, boolean bidirectional);

	public void setFrames(int frames);

	public void setTextureRegion(ShadedMesh.Material region);

	public void setRotation(float rotationRate);

}

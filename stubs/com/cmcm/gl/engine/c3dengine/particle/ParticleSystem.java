/*
 * Stand-in for the GL renderer's particle system base: it holds the emission parameters the
 * particles read.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import java.util.ArrayList;

/**
 * A quad mesh whose quads are particles, with their speed, spread, gravity, size and colours.
 */
public class ParticleSystem extends ShadedMesh {
    protected final ArrayList<EmitterParticle> particles = new ArrayList<EmitterParticle>();
    protected int[][] colors = {{0xffffffff}};
    private final int count;
    protected float minSpeed = 1f;
    protected float maxSpeed = 2f;
    protected float gravity;
    protected float spreadX = 360f;
    protected float spreadY = 360f;
    protected float startSize = 16f;
    protected float scale = 1f;
    protected float rotationRate;
    protected boolean looping = true;
    protected boolean enabled = true;
    protected boolean autoRotate;
    protected int delay;
    protected Material material;

    public ParticleSystem(int count, boolean useVBO) {
        super(count, useVBO);
        this.count = count;
    }

    public int particleCount() {
        return count;
    }

    /** Starts the first particle that is not running. */
    public void next() {
        for (int i = 0; i < particles.size(); i++) {
            if (!particles.get(i).isActive()) {
                particles.get(i).reset();
                return;
            }
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setMaxSpeed(float velocity) {
        maxSpeed = velocity;
    }

    public void setMinSpeed(float velocity) {
        minSpeed = velocity;
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    /** Speeds from base to base plus range. */
    public void setRange(float base, float range, boolean euler) {
        minSpeed = base;
        maxSpeed = base + range;
    }

    public void setTexture(Material texture) {
        material = texture;
    }

    public void setColors(int[] color) {
        colors = new int[][] {color};
    }

    public void setStartSize(float size) {
        startSize = size;
    }

    /** Emission angles in degrees around the x and y axes. */
    public void setSpread(float spreadX, float spreadY, boolean euler) {
        this.spreadX = spreadX;
        this.spreadY = spreadY;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setEnabled(boolean enableEmitter) {
        enabled = enableEmitter;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Speeds of velocity plus or minus variance. */
    public void setVelocity(float velocity, float variance, boolean bidirectional) {
        minSpeed = velocity - variance;
        maxSpeed = velocity + variance;
    }

    public void setTextureRegion(Material region) {
        material = region;
    }

    public void setRotation(float rotationRate) {
        this.rotationRate = rotationRate;
    }
}

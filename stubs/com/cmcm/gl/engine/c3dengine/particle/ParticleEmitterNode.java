/*
 * Stand-in for the GL renderer's orbiting emitter: a ParticleEmitter that turns about its axes
 * and drifts each frame.
 */
package com.cmcm.gl.engine.c3dengine.particle;

/**
 * Emitters on a ring that orbits.
 */
public class ParticleEmitterNode extends ParticleEmitter {
    private static final float LIFE = 100f;
    private final float radius;
    private float orbitSpeedX;
    private float orbitSpeedY;
    private float orbitSpeedZ;
    private float speedY;
    private float speedZ;

    private ParticleEmitterNode(int count, int rate, float radius) {
        super(count, LIFE, rate, 0);
        this.radius = radius;
    }

    /** emitterCount emitters of particleCount particles each, on a ring of the radius. */
    public static ParticleEmitterNode createEmitter(int emitterCount, int particleCount, float radius) {
        return new ParticleEmitterNode(Math.max(1, emitterCount * particleCount), Math.max(1, particleCount), radius);
    }

    public void setOrbitSpeedX(float speed) {
        orbitSpeedX = speed;
    }

    public void setOrbitSpeedY(float speed) {
        orbitSpeedY = speed;
    }

    public void setOrbitSpeedZ(float speed) {
        orbitSpeedZ = speed;
    }

    public void setSpeedY(float speed) {
        speedY = speed;
    }

    public void setSpeedZ(float speed) {
        speedZ = speed;
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        rotation().x += orbitSpeedX;
        rotation().y += orbitSpeedY;
        rotation().z += orbitSpeedZ;
        position().y += speedY;
        position().z += speedZ;
    }
}

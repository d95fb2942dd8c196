/*
 * Stand-in for the particle renderer of the ParticleEmitter effect: a ParticleEmitter at a centre
 * with a gravity force, which emits for real; drawing is inert without GL.
 */
package com.elbelix.engine.core.effects.render.particle;

import com.cmcm.gl.engine.c3dengine.particle.ParticleEmitter;

/**
 * maximum particles of a size, made createSpeed a second, each living lifespan frames, from a
 * centre, pulled by a force.
 */
public class ParticleSystem extends ParticleEmitter {

    public ParticleSystem(int size, float lifespan, int maximum, float createSpeed, float centerX, float centerY,
            int centerZ, int force) {
        super(Math.max(1, maximum), lifespan, Math.max(1, (int) createSpeed), 0);
        setStartSize(size);
        setGravity(force);
        position().set(centerX, centerY, centerZ);
    }

    public void reset() {
        begin();
    }
}

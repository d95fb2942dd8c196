/*
 * Stand-in for the particle renderer of the ParticleEmitter2 effect: a ParticleEmitter made from
 * its settings, which emits for real; drawing is inert without GL.
 */
package com.elbelix.camera.effects.particle.emitter;

import com.cmcm.gl.engine.c3dengine.particle.ParticleEmitter;

/**
 * maximum particles, started initCount at once, made createSpeed a second, each living length
 * frames, width wide and at the alpha given.
 */
public class ParticleSystem extends ParticleEmitter {

    public ParticleSystem(int maximum, int initCount, float createSpeed, float width, int length, float alpha) {
        super(Math.max(1, maximum), length, Math.max(1, (int) createSpeed), 0);
        setStartSize(width);
        for (int i = 0; i < initCount; i++) {
            next();
        }
    }

    public void reset() {
        begin();
    }
}

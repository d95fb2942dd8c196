/*
 * Stand-in for the GL renderer's emitted particle: it moves, ages and fades for real and writes
 * its quad into the emitter's mesh.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import java.util.Random;

/**
 * One particle of an emitter: launched from the emitter's origin in its spread at a speed in its
 * range, pulled by its gravity, alive for a number of frames.
 */
public class EmitterParticle {
    private static final Random random = new Random();
    private final ParticleEmitter emitter;
    private final int index;
    private final float life;
    private float age;
    private boolean active;
    private boolean looping;
    private int[] colors = {0xffffffff};
    private float x, y, vx, vy;

    public EmitterParticle(ParticleEmitter emitter, int index, float life) {
        this.emitter = emitter;
        this.index = index;
        this.life = life;
    }

    public boolean isActive() {
        return active;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** Starts the particle again at the origin with a new direction and speed. */
    public void reset() {
        age = 0;
        active = true;
        x = 0;
        y = 0;
        double angle = Math.toRadians((random.nextFloat() - 0.5f) * emitter.spreadX);
        float speed = emitter.minSpeed + random.nextFloat() * (emitter.maxSpeed - emitter.minSpeed);
        vx = (float) Math.sin(angle) * speed;
        vy = (float) Math.cos(angle) * speed;
    }

    /** One frame of motion; false once the particle has ended. */
    public boolean update(long now) {
        if (!active) {
            return false;
        }
        age++;
        if (age >= life) {
            if (looping) {
                reset();
            } else {
                active = false;
                place(0);
                return false;
            }
        }
        vy -= emitter.gravity;
        x += vx;
        y += vy;
        place(emitter.startSize * emitter.scale / 2f);
        return true;
    }

    /** The colour for the particle's age, from the first to the last of its colours. */
    public int color() {
        return colors[Math.min(colors.length - 1, (int) (age / life * colors.length))];
    }

    private void place(float half) {
        ShadedMesh.QuadParticle q = emitter.getQuad(index);
        emitter.points().set(q.first, x + half, y - half, 0);
        emitter.points().set(q.second, x - half, y - half, 0);
        emitter.points().set(q.third, x + half, y + half, 0);
        emitter.points().set(q.fourth, x - half, y + half, 0);
    }
}

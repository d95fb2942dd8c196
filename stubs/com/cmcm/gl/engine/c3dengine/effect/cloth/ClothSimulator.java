/*
 * Stand-in for the GL renderer's cloth simulation: each step moves the free points by the force,
 * slowed by friction, and pulls them back to rest by the rigidity; the mesh shows the result.
 */
package com.cmcm.gl.engine.c3dengine.effect.cloth;

import com.cmcm.gl.engine.c3dengine.effect.cloth.node.ClothParticle;
import com.cmcm.gl.engine.c3dengine.effect.cloth.solver.ClothPhysics;
import com.cmcm.gl.engine.c3dengine.scene.PlaneMesh;
import com.cmcm.gl.engine.model.buffer.FloatAttribute;

import java.util.ArrayList;

/**
 * Moves a plane's vertices as cloth.
 */
public class ClothSimulator {
    private final PlaneMesh mesh;
    private ClothPhysics physics;
    private float[] rest;

    public ClothSimulator(PlaneMesh mesh) {
        this.mesh = mesh;
    }

    /** One point for each vertex of the plane, at the vertex. */
    public void addPhysics(ClothPhysics physics) {
        this.physics = physics;
        FloatAttribute points = mesh.points();
        rest = new float[points.size() * 3];
        ArrayList<ClothParticle> particles = physics.getParticles();
        particles.clear();
        for (int i = 0; i < points.size(); i++) {
            ClothParticle p = new ClothParticle();
            p.x = rest[i * 3] = points.getX(i);
            p.y = rest[i * 3 + 1] = points.getY(i);
            p.z = rest[i * 3 + 2] = points.getZ(i);
            particles.add(p);
        }
    }

    public void update() {
        if (physics == null) {
            return;
        }
        ArrayList<ClothParticle> particles = physics.getParticles();
        float damping = 1f / (1f + physics.friction);
        for (int i = 0; i < particles.size(); i++) {
            ClothParticle p = particles.get(i);
            if (p.movableX) {
                p.x += (physics.forceX - (p.x - rest[i * 3]) * physics.rigidity) * damping;
            }
            if (p.movableY) {
                p.y += (physics.forceY - (p.y - rest[i * 3 + 1]) * physics.rigidity) * damping;
            }
            if (p.movableZ) {
                p.z += (physics.forceZ - (p.z - rest[i * 3 + 2]) * physics.rigidity) * damping;
            }
            mesh.points().set(i, p.x, p.y, p.z);
        }
    }
}

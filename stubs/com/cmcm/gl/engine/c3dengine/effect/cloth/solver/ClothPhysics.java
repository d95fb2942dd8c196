/*
 * Stand-in for the GL renderer's cloth physics: forces moving the cloth's points.
 */
package com.cmcm.gl.engine.c3dengine.effect.cloth.solver;

import com.cmcm.gl.engine.c3dengine.effect.cloth.node.ClothParticle;

import java.util.ArrayList;

/**
 * The points of a cloth and the force, rigidity and friction acting on them.
 */
public class ClothPhysics {
    private final ArrayList<ClothParticle> particles = new ArrayList<ClothParticle>();
    public float rigidity;
    public float friction;
    public float forceX;
    public float forceY;
    public float forceZ;

    public ClothPhysics(float rigidity, float friction) {
        this.rigidity = rigidity;
        this.friction = friction;
    }

    public void setForceX(float force) {
        forceX = force;
    }

    public void setForceY(float force) {
        forceY = force;
    }

    public void setForceZ(float force) {
        forceZ = force;
    }

    public void setRigidity(float rigidity) {
        this.rigidity = rigidity;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    /** The points, in the mesh's vertex order. */
    public ArrayList getParticles() {
        return particles;
    }
}

/*
 * Stand-in for the GL renderer's cloth node.
 */
package com.cmcm.gl.engine.c3dengine.effect.cloth.node;

/**
 * One point of a cloth, with the axes it may move on.
 */
public class ClothParticle {
    public float x;
    public float y;
    public float z;
    public boolean movableX = true;
    public boolean movableY = true;
    public boolean movableZ = true;
}

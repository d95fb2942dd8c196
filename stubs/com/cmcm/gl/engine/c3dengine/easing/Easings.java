/*
 * Stand-in for the GL renderer's easing curves: the standard circular and linear ones.
 */
package com.cmcm.gl.engine.c3dengine.easing;

/**
 * Easing curves.
 */
public class Easings {
    public static final Easing LINEAR_EASE_NONE = t -> t;
    public static final Easing LINEAR_EASE_IN = t -> t;
    public static final Easing LINEAR_EASE_OUT = t -> t;
    public static final Easing LINEAR_EASE_IN_OUT = t -> t;
    public static final Easing CIRC_EASE_IN = t -> (float) (1 - Math.sqrt(1 - t * t));
    public static final Easing CIRC_EASE_OUT = t -> (float) Math.sqrt(1 - (t - 1) * (t - 1));
    public static final Easing CIRC_EASE_IN_OUT = t -> t < 0.5f
            ? (float) (1 - Math.sqrt(1 - 4 * t * t)) / 2
            : (float) (Math.sqrt(1 - (2 * t - 2) * (2 * t - 2)) + 1) / 2;
}

package com.welrovan.theme.engine.input.touch;

/**
 * Touch tracking state shared by the scene.
 */
public class TouchState {
    /** Set once a scene object listens to touch moves, so moves are traced for it. */
    public static boolean touchMoveTrace;
}

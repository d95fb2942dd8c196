/*
 * Stand-in for the GL view toolkit's animation recording.
 */
package com.cmcm.gl.engine.recording;

/**
 * The property changes made between begin and end.
 */
public class Recording {
    private static Recording current;

    public static void begin() {
        current = new Recording();
    }

    public static Recording end() {
        Recording done = current;
        current = null;
        return done;
    }
}

/*
 * Holds the engine's log tag and a print method with an empty body.
 */
package com.cmcm.gl.engine.util;

public class EngineLog {
	public final static String TAG = "CMEngine";

    // logging is disabled
    public static void print(String tag, String str){
    }
}

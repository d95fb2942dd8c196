/*
 * Debug helpers: one renders the current call stack as a single string, and the other always
 * throws an Error carrying the given tag.
 */
package com.cmcm.gl.engine.util;

public class ErrorUtils {
	public static String captureStackTrace() {
		String r = "";
		Error e = new Error("CTextureManager deleteTexture null");
		StackTraceElement[] eArray = e.getStackTrace();
		for (int i = 0, l = eArray.length; i < l; i++) {
			r += eArray[i].toString() + "        '\\'    ";
		}
		return r;
	}
	public static void throwError(Object instance, String tag){
        throw new Error(tag);
	}
}

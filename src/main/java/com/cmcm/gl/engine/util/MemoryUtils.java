/*
 * Converts bytes to megabytes rounded to one decimal: 262144 bytes gives 0.3.
 */
package com.cmcm.gl.engine.util;

public class MemoryUtils {
    public static float bytesToMb(int bytes){
        return  Math.round((float)bytes / 1024f / 1024f * 10f) / 10f;
    }
}

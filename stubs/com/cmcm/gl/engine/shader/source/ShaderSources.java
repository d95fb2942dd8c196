/*
 * Stand-in for the GL renderer's shader source loader.
 */
package com.cmcm.gl.engine.shader.source;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads shader source text from a raw resource.
 */
public class ShaderSources {

    /** The resource's text, or null when it cannot be read. */
    public static String load(Context context, int rawRes) {
        try (InputStream in = context.getResources().openRawResource(rawRes);
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

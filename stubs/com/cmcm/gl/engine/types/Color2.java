/*
 * Stand-in for the GL renderer's colour type.
 */
package com.cmcm.gl.engine.types;

/**
 * An RGBA colour, each channel 0 to 255.
 */
public class Color2 {
    public int r;
    public int g;
    public int b;
    public int a;

    public Color2(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** From a packed 0xAARRGGBB value. */
    public Color2(int argb) {
        this((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, (argb >>> 24) & 0xff);
    }
}

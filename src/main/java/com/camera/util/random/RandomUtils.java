package com.camera.util.random;

import java.util.Random;

/**
 * Random values for animations.
 */
public class RandomUtils {
    private static final Random random = new Random();

    /** A value from min (inclusive) to max (exclusive). */
    public static float randomInRange(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}

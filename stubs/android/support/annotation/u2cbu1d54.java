/*
 * Stand-in for a support library parameter annotation, under the name the code uses.
 */
package android.support.annotation;

/**
 * Marks a parameter that must not be null.
 */
public @interface u2cbu1d54 {
}

/*
 * Stand-in for a support library method annotation, under the name the code uses.
 */
package android.support.annotation;

/**
 * Marks a method.
 */
public @interface uff9eu2be {
}

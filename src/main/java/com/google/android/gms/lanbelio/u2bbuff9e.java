/*
 * Adds a single no-argument method on top of ufe73u2bf.
 */
package com.google.android.gms.lanbelio;

public interface u2bbuff9e extends ufe73u2bf {

    void ˉᵢ();
}

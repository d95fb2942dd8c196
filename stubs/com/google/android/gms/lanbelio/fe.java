/*
 * Stand-in for the retry policy interface of the Google ads SDK's network copy, under the name the
 * SDK fragments use.
 */
package com.google.android.gms.lanbelio;

/**
 * How a request is retried: its current timeout, how often it was retried, and what a failure does.
 */
public interface fe {
    /** The current timeout in milliseconds. */
    int ˉᵢ();

    /** How many retries were made. */
    int ᵎˋ();

    /** Prepares the next try, or throws the error when no try is left. */
    void ˉᵢ(fl error) throws fl;
}

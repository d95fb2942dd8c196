/*
 * Stand-in for a renamed copy of Volley's Response, under the names the code calls: its two
 * listener types, handing on to Volley's.
 */
package com.u2c9u1d62.u2cau640;

import com.android.volley.Response;

/**
 * A network answer's listeners.
 */
public class u2ce {

    /** Told of a parsed answer. */
    public interface lanbelio<T> extends Response.Listener<T> {
    }

    /** Told of an error. */
    public interface u2c9u1d62 extends Response.ErrorListener {
    }
}

/*
 * Turns a list of u1d4eufe76 items into one ufe76u2be, and also declares a no-argument call.
 */
package com.google.android.gms.lanbelio;

import java.util.List;

public interface u2bbu1d54 {

    ufe76u2be ˉᵢ(List<u1d4eufe76> items);

    void ˉᵢ();
}

/*
 * Exception holding a resolution Intent; ᵎˋ returns a new Intent copied from it on each call.
 */
package com.google.android.gms.common;

import android.content.Intent;

public class u2bf extends Exception
{
    private final Intent ˉᵢ;

    public u2bf(String message, Intent resolutionIntent)
    {
        super(message);
        this.ˉᵢ = resolutionIntent;
    }

    public Intent ᵎˋ()
    {
        return new Intent(this.ˉᵢ);
    }
}

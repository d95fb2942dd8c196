/*
 * Subclass of u2bf adding an int status code; only code in this package can construct it.
 */
package com.google.android.gms.common;

import android.content.Intent;

public class u2cau640 extends u2bf
{
    private final int ˉᵢ;

    u2cau640(int statusCode, String message, Intent pendingIntent)
    {
        super(message, pendingIntent);
        this.ˉᵢ = statusCode;
    }

    public int ˉᵢ()
    {
        return this.ˉᵢ;
    }
}

/*
 * Checked exception that carries only an integer status code, kept in a public final field.
 */
package com.google.android.gms.common;

public final class lanbelio extends Exception
{
    public final int ˉᵢ;

    public lanbelio(int statusCode)
    {
        this.ˉᵢ = statusCode;
    }
}

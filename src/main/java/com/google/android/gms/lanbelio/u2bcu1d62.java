/*
 * Immutable holder for request targeting values (birthday, gender, keywords, location, and the
 * test-device, child-directed and consent values), each handed back unchanged by one getter.
 */
package com.google.android.gms.lanbelio;

import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.mediation.u2c9u1d62_2;

import java.util.Date;
import java.util.Set;

@al
public final class u2bcu1d62 implements u2c9u1d62_2 {

    private final Date ﾞˏ;

    private final int ʿ;

    private final Set<String> ʾˑ;

    private final Location ⁱˎ;

    private final boolean ˉᵎ;

    private final int ʾᵎ;

    private final boolean ٴᐧ;

    /**
     * Nullable arguments may stay null, and the keywords set is kept by reference, so later
     * changes made by the caller show through its getter.
     */
    public u2bcu1d62(@Nullable Date birthday, int gender, @Nullable Set<String> keywords, @Nullable Location location, boolean testDevice, int childDirected, boolean explicitConsent) {
        this.ﾞˏ = birthday;
        this.ʿ = gender;
        this.ʾˑ = keywords;
        this.ⁱˎ = location;
        this.ˉᵎ = testDevice;
        this.ʾᵎ = childDirected;
        this.ٴᐧ = explicitConsent;
    }

    /**
     * Returns the testDevice argument; likewise ʿ returns childDirected and ˉᵎ returns
     * explicitConsent, so match getters to fields by what they return, not by name.
     */
    @Override
    public boolean ʾˑ() {
        return ˉᵎ;
    }

    @Override
    public int ʿ() {
        return ʾᵎ;
    }

    @Override
    public boolean ˉᵎ() {
        return ٴᐧ;
    }

    @Override
    public Date ˉᵢ() {
        return ﾞˏ;
    }

    @Override
    public Set<String> ˊـ() {
        return ʾˑ;
    }

    @Override
    public int ᵎˋ() {
        return ʿ;
    }

    @Override
    public Location ﾞˏ() {
        return ⁱˎ;
    }
}

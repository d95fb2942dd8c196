/*
 * Holds a nullable context and a name-keyed map of u2beu1d62 values, filled either directly or by
 * deriving a named entry from a parent entry and a duration.
 */
package com.google.android.gms.lanbelio;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

@al
public class u2071ufe73 {

    @Nullable
    private final u1d4eu2ca ᵎˋ;
    private final Map<String, u2beu1d62> ˉᵢ;

    public u2071ufe73(@Nullable u1d4eu2ca context) {
        this.ᵎˋ = context;
        this.ˉᵢ = new HashMap<>();
    }

    @Nullable
    public u1d4eu2ca ˉᵢ() {
        return ᵎˋ;
    }

    public void ˉᵢ(String str, u2beu1d62 asset) {
        ˉᵢ.put(str, asset);
    }

    public void ˉᵢ(String assetName, String parentAssetName, long duration) {
        // A parent name missing from the map passes null here.
        u5d9u2ca.ˉᵢ(ᵎˋ, ˉᵢ.get(parentAssetName), duration, new String[]{assetName});
        ˉᵢ.put(assetName, u5d9u2ca.ˉᵢ(ᵎˋ, duration));
    }
}

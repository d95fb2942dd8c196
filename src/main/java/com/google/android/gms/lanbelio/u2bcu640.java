/*
 * Queues entries for one ad unit id that share a single AdRequestParcel. An entry is loaded
 * against the current request as soon as it is added, and each request update also loads every
 * queued entry not yet loaded. Entries leave from the head.
 */
package com.google.android.gms.lanbelio;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.ads.internal.u2cb;
import com.google.android.gms.ads.internal.ufe73u2bc;
import com.google.android.gms.common.internal.uff9eu2be;

import java.util.LinkedList;

@al
class u2bcu640 {

    private final String ˊـ;
    private final int ﾞˏ;
    private final LinkedList<u2c9u1d62> ˉᵢ;
    private AdRequestParcel ᵎˋ;

    u2bcu640(AdRequestParcel request, String adUnitId, int maxSize) {
        uff9eu2be.ˉᵢ(request);
        uff9eu2be.ˉᵢ((Object) adUnitId);
        this.ˉᵢ = new LinkedList<>();
        this.ᵎˋ = request;
        this.ˊـ = adUnitId;
        this.ﾞˏ = maxSize;
    }

    int ʿ() {
        return ˉᵢ.size();
    }

    AdRequestParcel ˉᵢ() {
        return ᵎˋ;
    }

    /**
     * The entry is appended before its load call, so the loop over the queue reaches it too; its ʿ
     * flag keeps it from loading twice.
     */
    void ˉᵢ(u2c9u2be info) {
        u2c9u1d62 queued = new u2c9u1d62(info);
        ˉᵢ.add(queued);
        queued.ˉᵢ(ᵎˋ);
    }

    String ˊـ() {
        return ˊـ;
    }

    int ᵎˋ() {
        return ﾞˏ;
    }

    u2c9u1d62 ﾞˏ() {
        // LinkedList.remove takes the oldest entry and throws NoSuchElementException when the
        // queue is empty.
        return ˉᵢ.remove();
    }

    class u2c9u1d62 {

        MutableContextWrapper ᵎˋ;
        boolean ʾˑ;
        boolean ʿ;
        u2cb ˉᵢ;
        u2beu2071 ˊـ;
        long ﾞˏ;

        u2c9u1d62(u2c9u2be info) {
            u2c9u2be base = info.ˉᵢ();
            this.ᵎˋ = info.ᵎˋ();
            this.ˉᵢ = base.ˉᵢ(u2bcu640.this.ˊـ);
            this.ˊـ = new u2beu2071();
            this.ˊـ.ˉᵢ(ˉᵢ);
        }

        private void ˉᵢ() {
            // Does nothing once ʿ is set or while no request exists; otherwise stores the outcome
            // of ˉᵢ.ˉᵢ and the long read from ufe73u2bc.ʾᵎ().ˉᵢ() at that moment.
            if (!ʿ && u2bcu640.this.ᵎˋ != null) {
                ʾˑ = ˉᵢ.ˉᵢ(u2bcu640.this.ᵎˋ);
                ʿ = true;
                ﾞˏ = ufe73u2bc.ʾᵎ().ˉᵢ();
            }
        }

        void ˉᵢ(AdRequestParcel request) {
            // A null request keeps the previous one.
            if (request != null) {
                u2bcu640.this.ᵎˋ = request;
            }

            ˉᵢ();

            for (u2c9u1d62 queued : u2bcu640.this.ˉᵢ) {
                queued.ˉᵢ();
            }
        }

        void ˉᵢ(u2c9u2be info) {
            Context baseContext = info.ᵎˋ().getBaseContext();
            ᵎˋ.setBaseContext(baseContext);
        }

    }
}

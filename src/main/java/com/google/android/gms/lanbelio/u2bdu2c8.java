/*
 * Retry policy that counts attempts, grows the timeout after each failure and rethrows the error
 * once the count exceeds the allowed attempts.
 */
package com.google.android.gms.lanbelio;

public class u2bdu2c8 implements fe {

    private final int ˊـ;

    private final float ﾞˏ;

    private int ˉᵢ;

    private int ᵎˋ;

    public u2bdu2c8() {
        this(2500, 1, 1f);
    }

    public u2bdu2c8(int timeoutMs, int maxAttempts, float backoffMultiplier) {
        this.ˉᵢ = timeoutMs;
        this.ˊـ = maxAttempts;
        this.ﾞˏ = backoffMultiplier;
    }

    @Override
    public int ˉᵢ() {
        return ˉᵢ;
    }

    @Override
    public void ˉᵢ(fl error) throws fl {
        // With the defaults (2500, 1, 1f), the first failure gives count 1 and timeout 5000 and
        // returns; the second gives count 2 and timeout 10000 and rethrows.
        ᵎˋ += 1;
        // Grows the timeout by the backoff multiplier on every attempt.
        ˉᵢ = (int) (ˉᵢ + ˉᵢ * ﾞˏ);

        if (!ˊـ()) {
            throw error;
        }
    }

    protected boolean ˊـ() {
        return ᵎˋ <= ˊـ;
    }

    @Override
    public int ᵎˋ() {
        return ᵎˋ;
    }
}

/*
 * Jitters the target around its rest position. Each step picks a random offset whose direction
 * opposes the accumulated offset, and MoveBy applies it.
 */
package com.app.render.engine.effects.actions;

import com.camera.util.random.RandomUtils;

public class ShakeBy extends MoveBy {

    /**
     * Shake amplitudes per axis, as passed in.
     */
    private float initialX, initialY, initialZ;
    /**
     * Offset from the rest position built up since the last reset.
     */
    private float totalX, totalY, totalZ;
    /**
     * Offset left from a previous run, undone by the first step after reset.
     */
    private float pendingX, pendingY, pendingZ;

    public ShakeBy(float x, float y, float z, int duration, int repeatTimes, boolean absolute) {
        super(x, y, z, duration, repeatTimes, absolute);
        this.initialX = x;
        this.initialY = y;
        this.initialZ = z;
        this.totalX = totalY = totalZ = 0;
    }

    // Random step whose range is chosen by the sign of the accumulated offset.
    private static float computeBounce(float total, float initial) {
        float min, max;

        // A positive offset draws between -initial and -initial/2, otherwise between initial/2 and
        // initial; with initial 4, after a +3 move the next move is between -4 and -2.
        if (total > 0) {
            min = -initial;
            max = min / 2;
        } else {
            min = initial / 2;
            max = initial;
        }

        return RandomUtils.randomInRange(min, max);
    }

    @Override
    public void reset() {
        super.reset();
        this.pendingX = totalX;
        this.pendingY = totalY;
        this.pendingZ = totalZ;

        totalX = totalY = totalZ = 0;
    }

    public void step() {
        if (paused) return;
        this.deltaX = computeBounce(totalX, initialX) - pendingX;
        this.deltaY = computeBounce(totalY, initialY) - pendingY;
        this.deltaZ = computeBounce(totalZ, initialZ) - pendingZ;
        super.step();
        // Delta plus pending equals the bounce, so the totals track the offset from rest, not the
        // return move.
        totalX += this.deltaX + pendingX;
        totalY += this.deltaY + pendingY;
        totalZ += this.deltaZ + pendingZ;
        pendingX = pendingY = pendingZ = 0;
    }
}

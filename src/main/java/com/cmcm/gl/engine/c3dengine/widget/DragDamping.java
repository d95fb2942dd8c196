/*
 * Static helpers for drag and fling motion: a fling target is projected ahead from a velocity, and
 * a value pushed past a [min, max] range is mapped through a quarter sine so it overshoots by at
 * most a fixed offset. The speed constants are per-frame blend factors, which the scroll view uses
 * for its easing.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import com.cmcm.gl.engine.c3dengine.util.UnitUtil;

public class DragDamping {
    /**
     * Upper bound on how far a damped value may go past its range, in pixels, converted from 300
     * dp.
     */
    public static final float VALUE_MAX_OFFSET = UnitUtil.dpToPx(300);

    public static final float VALUE_DISTANCE_CRITICAL = 0.15f;

    public static final float ANIMATION_DRAGING_SPEED = 0.7f;
    public static final float ANIMATION_FLING_SPEED = 0.5f;
    public static final float ANIMATION_DAMPING_SPEED = 0.15f;
    public static final float ANIMATION_RETURN_SPEED = 0.2f;
    public static final float ANIMATION_STANDARD_SPEED = 0.1f;

    /**
     * Projects a quarter of the velocity ahead, e.g. velocity 2000 from x 0 gives a target of 500.
     */
    public static float getFlingTargetX(float currentPosition, float velocityX) {
        return currentPosition + velocityX / 4;
    }

    /**
     * Subtracts a third of the velocity, so velocity 300 from 0 gives -100.
     */
    public static float getFlingTargetY(float currentPosition, float velocityY) {
        return currentPosition - velocityY / 3;
    }

    public static float getTargetValue(float current, float max, float min) {
        return getTargetValue(current, max, min, VALUE_MAX_OFFSET);
    }

    /**
     * Same easing with fixed 0 bounds and a 0.32 cap, reached once |current| is 1 or more; e.g.
     * 0.5 gives 0.32 * sin(pi/4), about 0.226.
     */
    public static float getTargetValueForDesktop(float current) {
        if (current > 0) {
            float ratio = (current - 0) / 1.0f;
            ratio = ratio > 1 ? 1 : ratio;
            return (float) (0 + 0.32f * Math.sin(ratio * Math.PI / 2));
        } else if(current < 0){
            float ratio = (0 - current) / 1.0f;
            ratio = ratio > 1 ? 1 : ratio;
            return (float) (0 - 0.32f * Math.sin(ratio * Math.PI / 2));
        }
        return current;
    }

    /**
     * Overshoot is divided by DAMPING_RANGE and clamped to 1, so the result never passes max +
     * maxOffset or min - maxOffset; a zero maxOffset returns current unchanged.
     */
    public static float getTargetValue(float current, float max, float min, float maxOffset) {
        if (maxOffset == 0) {
            return current;
        }
        float normalizedLimit = 1.0f; // normalize DAMPING_RANGE as 1
        if (current > max) { // align max，right end
            float ratio = (current - max) / UnitUtil.DAMPING_RANGE;
            ratio = ratio > normalizedLimit ? normalizedLimit : ratio;
            return (float) (max + maxOffset * Math.sin(ratio * Math.PI / 2));
        } else if (current < min) { // align min，left end
            float ratio = (min - current) / UnitUtil.DAMPING_RANGE;
            ratio = ratio > normalizedLimit ? normalizedLimit : ratio;
            return (float) (min - maxOffset * Math.sin(ratio * Math.PI / 2));
        }
        // center
        return current;
    }
}

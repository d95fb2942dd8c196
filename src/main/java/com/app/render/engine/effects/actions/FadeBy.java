/*
 * Changes the target's alpha by a fixed amount each tick, clamped to 0..255, then counts the tick
 * through AnimationItem; for example, alpha 250 plus 10 becomes 255.
 */
package com.app.render.engine.effects.actions;

public class FadeBy extends AnimationItem {

    private float alphaDelta;

    public FadeBy(float alpha, int duration, int repeatTimes) {
        this.alphaDelta = alpha;
        this.duration = duration;
        this.repeatTimes = repeatTimes;
    }

    public void step() {
        if (paused) return;
        float newAlpha = target.getAlpha() + this.alphaDelta;
        if (newAlpha < 0) newAlpha = 0;
        else if (newAlpha > 255) newAlpha = 255;
        this.target.setAlpha(newAlpha);
        super.step();
    }

}

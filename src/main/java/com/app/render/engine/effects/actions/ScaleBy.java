/*
 * Grows or shrinks the target's scale by fixed per-tick deltas, with timing and repeats from
 * AnimationItem.
 */
package com.app.render.engine.effects.actions;

public class ScaleBy extends AnimationItem {

    protected float deltaX, deltaY, deltaZ;

    public ScaleBy(float deltaX, float deltaY, float deltaZ, int duration, int repeatTimes, boolean absolute) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
        this.duration = duration;
        this.repeatTimes = repeatTimes;
        this.absolute = absolute;
    }

    /**
     * With absolute set, current scale/duration is subtracted once so the scale ends at the goal:
     * goal 2 over 4 ticks from 1 gives 0.5 − 0.25 = 0.25 per tick.
     */
    public void reset() {
        super.reset();
        if (this.absolute) {
            this.deltaX -= target.getScale().x / duration;
            this.deltaY -= target.getScale().y / duration;
            this.deltaZ -= target.getScale().z / duration;
            this.absolute = false;
        }
    }

    public void step() {
        if (paused) return;
        this.target.getScale().x += this.deltaX;
        this.target.getScale().y += this.deltaY;
        this.target.getScale().z += this.deltaZ;
        super.step();
    }
}

/*
 * Shifts the target's position by fixed per-tick deltas, then counts the tick in AnimationItem.
 */
package com.app.render.engine.effects.actions;

public class MoveBy extends AnimationItem {

    protected float deltaX, deltaY, deltaZ;

    public MoveBy(float deltaX, float deltaY, float deltaZ, int duration, int repeatTimes, boolean absolute) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
        this.duration = duration;
        this.repeatTimes = repeatTimes;
        this.absolute = absolute;
    }

    /**
     * Subtracting position/duration turns a goal into a relative step: goal 100 over 10 ticks from
     * 40 gives 10 − 4 = 6 per tick, landing at 100. The flag is cleared so a later reset does not
     * subtract again.
     */
    public void reset() {
        super.reset();
        if (this.absolute) {
            this.deltaX -= target.getPosition().x / duration;
            this.deltaY -= target.getPosition().y / duration;
            this.deltaZ -= target.getPosition().z / duration;
            this.absolute = false;
        }
    }

    public void step() {
        if (paused) return;
        this.target.getPosition().x += this.deltaX;
        this.target.getPosition().y += this.deltaY;
        this.target.getPosition().z += this.deltaZ;
        super.step();
    }
}

/*
 * Turns the target's rotation by fixed per-tick angle deltas, counting ticks through
 * AnimationItem.
 */
package com.app.render.engine.effects.actions;

public class RotateBy extends AnimationItem {

    protected float deltaX, deltaY, deltaZ;

    public RotateBy(float deltaX, float deltaY, float deltaZ, int duration, int repeatTimes, boolean absolute) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
        this.duration = duration;
        this.repeatTimes = repeatTimes;
        this.absolute = absolute;
    }

    /**
     * An absolute goal becomes a relative step by subtracting current rotation/duration. For
     * example, goal 90 over 9 ticks from 45 gives 10 − 5 = 5 per tick. The flag is then cleared so
     * later resets keep this delta.
     */
    public void reset() {
        super.reset();
        if (this.absolute) {
            this.deltaX -= target.getRotation().x / duration;
            this.deltaY -= target.getRotation().y / duration;
            this.deltaZ -= target.getRotation().z / duration;
            this.absolute = false;
        }
    }

    public void step() {
        if (paused) return;
        this.target.getRotation().x += this.deltaX;
        this.target.getRotation().y += this.deltaY;
        this.target.getRotation().z += this.deltaZ;
        super.step();
    }
}

/*
 * Moves the target with constant acceleration. Each tick adds accel times ticks elapsed to the
 * position, so displacement grows quadratically, while the inherited MoveBy step with zero deltas
 * handles timing and finishing.
 */
package com.app.render.engine.effects.actions;

public class AccMoveBy extends MoveBy {

    private float accelX;
    private float accelY;
    private float accelZ;

    public AccMoveBy(int duration, float accelX, float accelY, float accelZ) {
        super(0, 0, 0, duration, 0, false);
        this.accelX = accelX;
        this.accelY = accelY;
        this.accelZ = accelZ;
    }

    public void step() {
        if (paused) return;
        this.target.getPosition().x += accelX * elapsed;
        this.target.getPosition().y += accelY * elapsed;
        this.target.getPosition().z += accelZ * elapsed;
        super.step();
    }

}

/*
 * Base for anything that animates a scene object: startWithTarget binds the target, step advances
 * one tick, and finish detaches the action from its target and returns -1 as the done marker that
 * subclasses store.
 */
package com.app.render.engine.effects.actions;

import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;

public abstract class Action {

    protected SceneObject target;

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public void startWithTarget(SceneObject target) {
        this.target = target;
    }

    public int finish() {
        if (target != null) {
            target.removeAnimator(this);
        }
        return -1;
    }

    public SceneObject getTarget() {
        return this.target;
    }

    public abstract void step();
}

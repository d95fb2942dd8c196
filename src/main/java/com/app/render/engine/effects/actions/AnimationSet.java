/*
 * Runs a list of items one after another on the same target, optionally repeating the whole list.
 * It does not step its children itself: step hands the next child to the target through
 * addAnimator, then on later ticks waits until that child reports done.
 */
package com.app.render.engine.effects.actions;

import java.util.ArrayList;

public class AnimationSet extends AnimationItem {

    private ArrayList<AnimationItem> actions;
    private AnimationItem currentAction;
    private int currentIndex;

    public AnimationSet(ArrayList<AnimationItem> actions) {
        this.actions = actions;
        reset();
    }

    public AnimationSet(ArrayList<AnimationItem> actions, int count) {
        this(actions);
        this.repeatTimes = count;
    }

    /**
     * Inserts the delay at the front of the shared list; zero or negative durations add nothing.
     */
    public void prependWait(int duration) {
        if (duration > 0) {
            AnimationItem action = AnimationItem.wait((float) duration);
            this.actions.add(0, action);
        }
    }

    public void reset() {
        super.reset();
        currentAction = null;
        currentIndex = 0;
    }

    /**
     * Done is tracked by the child index, which advanceRepeat sets to -1, not by elapsed, which
     * the set never advances.
     */
    public boolean isDone() {
        return currentIndex == -1;
    }

    public ArrayList<AnimationItem> getActions() {
        return actions;
    }

    /** 0 pauses the set; any other state runs it. */
    public void setState(int state) {
        if (state == 0) {
            pause();
        } else {
            resume();
        }
        // Nested sets receive the state too, so pausing reaches the running leaf item.
        if (currentAction instanceof AnimationSet) {
            ((AnimationSet) currentAction).setState(state);
        } else if (currentAction != null) {
            if (state == 0) {
                currentAction.pause();
            } else {
                currentAction.resume();
            }
        }
    }

    public void step() {
        if (paused) return;
        if (isDone()) {
            return;
        }

        if (currentAction == null || currentAction.isDone()) {
            // After the last child, advanceRepeat returns 0 to restart from the first child or -1
            // to finish; no child starts on this tick.
            if (currentIndex >= actions.size()) {
                currentIndex = advanceRepeat();
                return;
            }

            currentAction = actions.get(currentIndex);
            currentIndex++;
            if (this.target != null) {
                this.target.addAnimator(currentAction);
            }
        }
    }
}

/*
 * Tick-based animation with repeat counting, plus factories that turn total amounts into per-tick
 * deltas, and a parser that builds items from a type name and comma-separated numbers. Each step
 * increments elapsed; on reaching duration, advanceRepeat either restarts the cycle at 0 or calls
 * finish and stores its -1, which isDone reads. Subclasses apply their per-tick change to the
 * target and then call this step for the counting. startWithTarget must run before stepping, since
 * it binds the target and then calls reset, which subclasses use to read the target.
 */
package com.app.render.engine.effects.actions;

import com.elbelix.engine.widget.DimenUtils;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.SceneObject;

import java.util.ArrayList;

public class AnimationItem extends Action {

    /**
     * Ticks into the current cycle; -1 once finished.
     */
    protected int elapsed = 0;
    protected int duration = 60;
    /**
     * Extra cycles after the first: 0 plays once, -1 repeats forever.
     */
    protected int repeatTimes = 0;
    /**
     * Cycles already completed, compared against repeatTimes in advanceRepeat.
     */
    protected int repeatIndex = 0;
    /**
     * When set, the subclass reset treats the deltas as a goal value rather than an offset.
     */
    protected boolean absolute = false;
    protected boolean paused = false;

    public AnimationItem() {
    }

    public AnimationItem(int duration) {
        this();
        this.duration = duration;
    }

    /**
     * Deltas are the total divided by duration. For example, scaleTo(2,2,2,4) gives 0.5 per tick;
     * with a current scale of 1, reset lowers that to 0.25, reaching 2 after 4 ticks.
     */
    public static AnimationItem scaleTo(float x, float y, float z, float duration) {
        return new ScaleBy(x / duration, y / duration, z / duration, (int) duration, 0, true);
    }

    public static AnimationItem scaleBy(float x, float y, float z, float duration) {
        return new ScaleBy(x / duration, y / duration, z / duration, (int) duration, 0, false);
    }

    /**
     * Arguments are passed unchanged as per-tick acceleration, not divided by duration.
     */
    public static AnimationItem accMoveBy(float x, float y, float z, float duration) {
        return new AccMoveBy((int) duration, x, y, z);
    }

    /**
     * Raises alpha by 255/duration per tick, so a fully transparent target reaches 255 after
     * duration ticks, with FadeBy clamping any overshoot.
     */
    public static AnimationItem fadeIn(float duration) {
        return new FadeBy(255 / duration, (int) duration, 0);
    }

    public static AnimationItem repeatBlink(float duration, float repeatTimes) {
        // The cast binds before the division, so each fade gets half the truncated duration: 7.9
        // gives 7, then 3 ticks per fade, and the pair repeats repeatTimes extra rounds.
        int duration2 = (int) duration / 2;

        ArrayList<AnimationItem> actions = new ArrayList<AnimationItem>();
        actions.add(AnimationItem.fadeOut(duration2));
        actions.add(AnimationItem.fadeIn(duration2));
        return new AnimationSet(actions, (int) repeatTimes);
    }

    public static AnimationItem moveBy(float x, float y, float z, float duration) {
        return new MoveBy(x / duration, y / duration, z / duration, (int) duration, 0, false);
    }

    /**
     * Uses the same per-tick split as moveBy; repeatTimes is truncated to int and counts extra
     * cycles, with -1 for endless.
     */
    public static AnimationItem repeatMoveBy(float x, float y, float z, float duration, float repeatTimes) {
        return new MoveBy(x / duration, y / duration, z / duration, (int) duration, (int) repeatTimes, false);
    }

    /**
     * spec is comma-separated numbers. A part containing "dp" has it stripped and goes through
     * DimenUtils.toPx. Too few parts throws ArrayIndexOutOfBoundsException, a non-numeric part
     * throws NumberFormatException, and an unknown type returns null.
     */
    public static AnimationItem fromSpec(String type, String spec) {
        String[] parts = spec.split(",");
        float[] args = new float[parts.length];
        for (int i = 0; i < args.length; i++) {
            if (parts[i].indexOf("dp") > -1) {
                parts[i] = parts[i].replace("dp", "");
                args[i] = DimenUtils.toPx(Float.parseFloat(parts[i]));
            } else {
                args[i] = Float.parseFloat(parts[i]);
            }
        }

        // Type names match the constants below exactly and case-sensitively. The four-number forms
        // read x, y, z and duration; repeat forms add a count; fade, blink and wait read only the
        // duration; RepeatBlink reads duration and then count. Parts beyond these are ignored.
        if (type.equals(MOVE_BY)) {
            return AnimationItem.moveBy(args[0], args[1], args[2], args[3]);
        } else if (type.equals(MOVE_TO)) {
            return AnimationItem.moveTo(args[0], args[1], args[2], args[3]);
        } else if (type.equals(REPEAT_MOVE_BY)) {
            return AnimationItem.repeatMoveBy(args[0], args[1], args[2], args[3], args[4]);
        } else if (type.equals(ROTATE_BY)) {
            return AnimationItem.rotateBy(args[0], args[1], args[2], args[3]);
        } else if (type.equals(ROTATE_TO)) {
            return AnimationItem.rotateTo(args[0], args[1], args[2], args[3]);
        } else if (type.equals(REPEAT_ROTATE_BY)) {
            return AnimationItem.repeatRotateBy(args[0], args[1], args[2], args[3], args[4]);
        } else if (type.equals(SCALE_BY)) {
            return AnimationItem.scaleBy(args[0], args[1], args[2], args[3]);
        } else if (type.equals(SCALE_TO)) {
            return AnimationItem.scaleTo(args[0], args[1], args[2], args[3]);
        } else if (type.equals(REPEAT_SCALE_BY)) {
            return AnimationItem.repeatScaleBy(args[0], args[1], args[2], args[3], args[4]);
        } else if (type.equals(FADE_IN)) {
            return AnimationItem.fadeIn(args[0]);
        } else if (type.equals(FADE_OUT)) {
            return AnimationItem.fadeOut(args[0]);
        } else if (type.equals(BLINK)) {
            return AnimationItem.blink(args[0]);
        } else if (type.equals(REPEAT_BLINK)) {
            return AnimationItem.repeatBlink(args[0], args[1]);
        } else if (type.equals(WAIT)) {
            return AnimationItem.wait(args[0]);
        } else if (type.equals(ACC_MOVE_BY)) {
            return AnimationItem.accMoveBy(args[0], args[1], args[2], args[3]);
        } else if (type.equals(SHAKING)) {
            return AnimationItem.shaking(args[0], args[1], args[2], args[3]);
        }
        return null;
    }

    /**
     * A single fade out then fade in, each taking half the truncated duration; the set keeps
     * repeatTimes 0, so it plays once.
     */
    public static AnimationItem blink(float duration) {
        int duration2 = (int) duration / 2;

        ArrayList<AnimationItem> actions = new ArrayList<AnimationItem>();
        actions.add(AnimationItem.fadeOut(duration2));
        actions.add(AnimationItem.fadeIn(duration2));
        return new AnimationSet(actions);
    }

    public static AnimationItem rotateBy(float x, float y, float z, float duration) {
        return new RotateBy(x / duration, y / duration, z / duration, (int) duration, 0, false);
    }

    public static AnimationItem repeatScaleBy(float x, float y, float z, float duration, float repeatTimes) {
        return new ScaleBy(x / duration, y / duration, z / duration, (int) duration, (int) repeatTimes, false);
    }

    public static AnimationItem fadeOut(float duration) {
        return new FadeBy(-255 / duration, (int) duration, 0);
    }

    /**
     * absolute is true, so reset rewrites the deltas to (x minus current position) / duration,
     * ending at x rather than moving by x.
     */
    public static AnimationItem moveTo(float x, float y, float z, float duration) {
        return new MoveBy(x / duration, y / duration, z / duration, (int) duration, 0, true);
    }

    public static AnimationItem repeatRotateBy(float x, float y, float z, float duration, float repeatTimes) {
        return new RotateBy(x / duration, y / duration, z / duration, (int) duration, (int) repeatTimes, false);
    }

    @Override
    public void resume() {
        this.paused = false;
    }

    public int getRepeatIndex() {
        return this.repeatIndex;
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    @Override
    public void stop() {
    }

    /**
     * Unlike the other factories, x, y and z are not divided: ShakeBy uses them as per-tick shake
     * amplitudes.
     */
    public static AnimationItem shaking(float x, float y, float z, float duration) {
        return new ShakeBy(x, y, z, (int) duration, 0, false);
    }

    /**
     * A bare item that only counts ticks, used as a delay inside sets.
     */
    public static AnimationItem wait(float duration) {
        return new AnimationItem((int) duration);
    }

    public static AnimationItem rotateTo(float x, float y, float z, float duration) {
        return new RotateBy(x / duration, y / duration, z / duration, (int) duration, 0, true);
    }

    /**
     * Restarts counting from the first cycle. Subclasses extend this to convert absolute deltas,
     * so there it needs a bound target.
     */
    public void reset() {
        this.elapsed = 0;
        this.repeatIndex = 0;
    }

    public void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    /**
     * The target is bound before reset because subclass resets read its position, rotation or
     * scale.
     */
    public void startWithTarget(SceneObject target) {
        super.startWithTarget(target);
        this.reset();
    }

    public int getElapsed() {
        return this.elapsed;
    }

    public void setRepeatIndex(int repeatIndex) {
        this.repeatIndex = repeatIndex;
    }

    /**
     * -1 is the value finish returns and step stores once the last cycle ends.
     */
    public boolean isDone() {
        return this.elapsed == -1;
    }

    public int getRepeatTimes() {
        return this.repeatTimes;
    }

    /**
     * Duration times the number of cycles; for example, duration 3 with repeatTimes 1 gives 6. The
     * value -1 means endless.
     */
    public int getTotalDuration() {
        if (repeatTimes == -1) {
            return -1;
        } else {
            return (this.repeatTimes + 1) * this.duration;
        }
    }

    /**
     * Returns the new elapsed value: 0 to start another cycle, or finish's -1 once repeatIndex has
     * reached repeatTimes; with -1 repeats it never finishes. For example, with repeatTimes 1 the
     * first call raises repeatIndex to 1 and returns 0, and the second call finishes.
     */
    public int advanceRepeat() {
        if (this.repeatIndex >= this.repeatTimes && this.repeatTimes != -1) {
            return finish();
        }
        this.repeatIndex++;
        return 0;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public void step() {
        // A paused or finished item leaves its counters untouched.
        if (paused) return;
        if (isDone()) {
            return;
        }
        this.elapsed++;
        // With duration 3, the third step reaches 3 and hands off to advanceRepeat, so each cycle
        // is exactly duration steps.
        if (this.elapsed >= this.duration) {
            this.elapsed = advanceRepeat();
        }
    }

    public void setRepeatTimes(int times) {
        this.repeatTimes = times;
    }

    /**
     * Type names accepted by fromSpec.
     */
    private static final String WAIT = "Wait";

    private static final String MOVE_BY = "MoveBy";
    private static final String MOVE_TO = "MoveTo";
    private static final String REPEAT_MOVE_BY = "RepeatMoveBy";
    private static final String ACC_MOVE_BY = "AccMoveBy";

    private static final String ROTATE_BY = "RotateBy";
    private static final String ROTATE_TO = "RotateTo";
    private static final String REPEAT_ROTATE_BY = "RepeatRotateBy";

    private static final String SCALE_TO = "ScaleTo";
    private static final String SCALE_BY = "ScaleBy";
    private static final String REPEAT_SCALE_BY = "RepeatScaleBy";

    private static final String FADE_IN = "FadeIn";
    private static final String FADE_OUT = "FadeOut";
    private static final String BLINK = "Blink";
    private static final String REPEAT_BLINK = "RepeatBlink";
    private static final String SHAKING = "Shaking";
}

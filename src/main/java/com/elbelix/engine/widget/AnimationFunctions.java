/*
 * Builds animation and helper objects on script request and hands them back as references. invoke
 * matches the command name to one creator. Each creator builds its object with the shared
 * EffectContext and stores it in the context's script runner registry through register. It then
 * returns a ParameterObject of kind "ref" holding the generated id, so scripts reach the object
 * later by that id. Unknown names return null.
 */
package com.elbelix.engine.widget;

import com.elbelix.camera.EffectContext;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.CoordinateConverter;
import com.lanbelio.u2c9u1d62.u2c9u1d62.effects.ParticleEffect;
import com.seltavio.sprite.FadeFrameGroup;
import com.seltavio.sprite.FrameSprite;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class AnimationFunctions implements ScriptFunction {

    private static final String DVALUE_INTERPOLATOR_CMD = "DValueInterpolator";
    private static final String VALUE_INTERPOLATOR_CMD = "ValueInterpolator";
    private static final String OBJECT_ANIMATOR_CMD = "ObjectAnimator";
    private static final String PARTICLE_2D_CMD = "Particle2D";
    private static final String TIMING_ANIMATION_CMD = "TimingAnimation";
    private static final String TIMER_CMD = "Timer";
    private static final String OBJECT_ANIMATOR_CONTAINER_CMD = "ObjectAnimatorContainer";
    private static final String IMAGE_CMD = "Image";
    /**
     * Appended to the timestamp in each id so that objects created within the same millisecond
     * still get distinct ids; wraps to 0 after 99999999.
     */
    private long idCounter = 0;
    private EffectContext scriptContext;

    public AnimationFunctions(EffectContext context) {
        this.scriptContext = context;
    }

    /**
     * The params are not read; the group takes only the context.
     */
    private ParameterObject createObjectAnimatorContainer(String cmd, ParameterObject... params) {
        FadeFrameGroup animation = new FadeFrameGroup(scriptContext);
        String name = register(cmd, animation);
        return new ParameterObject("ref", name);
    }

    /**
     * Each param is a string "Type values". A "Repeat N" entry sets the repeat count, the last one
     * winning. Every other entry keeps its type, and spaces in its values become commas, so "Move
     * 10 20 300" gives type "Move" and content "10,20,300". With null params the command is
     * registered without data.
     */
    private ParameterObject createTimingAnimation(String cmd, ParameterObject... params) {

        AnimatorGroupCommand timingAnim = new AnimatorGroupCommand();
        if (params != null) {

            int repeatTime = 0;
            int size = params.length;
            ArrayList<String> typeList = new ArrayList<String>();
            ArrayList<String> contentList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                String value = params[i].mSValue;

                // A string with no space makes indexOf return -1, and substring(0, -1) then throws
                // StringIndexOutOfBoundsException.
                int index = value.indexOf(' ');

                String type = value.substring(0, index);

                String content = value.substring(index + 1);
                if (type.equals("Repeat")) {
                    // A non-integer count throws NumberFormatException from parseInt.
                    repeatTime = Integer.parseInt(content);
                } else {
                    content = content.replace(' ', ',');
                    typeList.add(type);
                    contentList.add(content);
                }
            }
            timingAnim.setData(typeList, contentList, repeatTime);

        }
        String name = register(cmd, timingAnim);
        return new ParameterObject("ref", name);
    }

    private ParameterObject createImage(String cmd, ParameterObject... params) {
        // The first two float params go to the converter's constructor, so fewer than two params
        // throws ArrayIndexOutOfBoundsException.
        CoordinateConverter convert = new CoordinateConverter(scriptContext, params[0].mFValue,
                params[1].mFValue);

        String name = register(cmd, convert);
        return new ParameterObject("ref", name);
    }

    private ParameterObject createTimer(String cmd, ParameterObject... params) {
        // The timer gets the context as host and the context's script runner before it is
        // registered.
        ScriptTimer timer = new ScriptTimer();
        timer.setHost(scriptContext);
        timer.setRunner(scriptContext.getScriptRunner());
        String name = register(cmd, timer);
        return new ParameterObject("ref", name);
    }

    /**
     * The id is the current time in milliseconds, then the counter, then the command name, joined
     * without separators: time 1000, counter 5 and "Timer" give "10005Timer".
     */
    private String register(String extern, ScriptFunction sf) {
        String id = String.valueOf(System.currentTimeMillis()) + idCounter + extern;
        idCounter++;
        if (idCounter > 99999999) {
            idCounter = 0;
        }
        scriptContext.getScriptRunner().getRegistry().register(id, sf);
        return id;
    }

    private ParameterObject createValueInterpolator(String cmd, ParameterObject... params) {
        SmoothValue value = new SmoothValue();
        if (params != null) {
            // First param is the speed, second the snap threshold; null params keep SmoothValue's
            // defaults.
            value.setSpeed(params[0].mFValue);
            value.setCritical(params[1].mFValue);
        }
        String name = register(cmd, value);
        return new ParameterObject("ref", name);
    }

    private ParameterObject createDValueInterpolator(String cmd, ParameterObject... params) {
        SpeedValue value = new SpeedValue();
        if (params != null) {
            value.setSpeed(params[0].mFValue);
            // Takes the speed, then two range bounds.
            value.setLimitRange(params[1].mFValue, params[2].mFValue);

        }
        String name = register(cmd, value);
        return new ParameterObject("ref", name);
    }

    private ParameterObject createParticle2D(String cmd, ParameterObject... params) {
        // The second param is a float truncated to int; commitChanges runs before the effect is
        // registered.
        ParticleEffect effect = new ParticleEffect(scriptContext, params[0].mSValue,
                (int) (params[1].mFValue));
        effect.commitChanges();
        String name = register(cmd, effect);
        return new ParameterObject("ref", name);
    }

    private ParameterObject createObjectAnimator(String cmd, ParameterObject... parameters) {
        // The first param's object value must be a ScriptFunction, or the cast throws
        // ClassCastException.
        FrameSprite ca = new FrameSprite(scriptContext, (ScriptFunction) parameters[0].mOValue);

        String name = register(cmd, ca);
        return new ParameterObject("ref", name);
    }

    @Override
    public ParameterObject invoke(String name, ParameterObject... params) {

        // The matched command name is passed on and ends up as the suffix of the new id.
        if (DVALUE_INTERPOLATOR_CMD.equals(name)) {
            return createDValueInterpolator(name, params);
        } else if (VALUE_INTERPOLATOR_CMD.equals(name)) {
            return createValueInterpolator(name, params);
        } else if (OBJECT_ANIMATOR_CMD.equals(name)) {
            return createObjectAnimator(name, params);

        } else if (IMAGE_CMD.equals(name)) {
            return createImage(name, params);
        } else if (OBJECT_ANIMATOR_CONTAINER_CMD.equals(name)) {
            return createObjectAnimatorContainer(name, params);

        } else if (TIMER_CMD.equals(name)) {
            return createTimer(name, params);
        } else if (TIMING_ANIMATION_CMD.equals(name)) {
            return createTimingAnimation(name, params);
        } else if (PARTICLE_2D_CMD.equals(name)) {
            return createParticle2D(name, params);
        }
        return null;
    }

}

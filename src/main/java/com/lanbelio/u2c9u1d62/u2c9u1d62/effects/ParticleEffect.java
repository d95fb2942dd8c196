/*
 * Wraps a ParticleSystem as a scriptable effect. The constructor builds the system and hands it to
 * BaseEffect, and each set-prefixed method forwards one value straight to the system's method of
 * the same name. Configuration reaches the system by two routes. createFromMap parses string
 * values from a property map, applies BaseEffect's properties first, then applies whichever
 * particle keys are present, and calls commitChanges once at the end. executeCommand matches a
 * command name, calls the matching method with values taken from ParameterObject, and then always
 * passes the same command on to BaseEffect.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import android.graphics.Color;

import java.util.Map;

import com.elbelix.camera.effects.particle.system.ParticleSystem;
import com.cmcm.gl.engine.types.Color2;
import com.elbelix.camera.EffectContext;
import theme_engine.script.CommandParser.ParameterObject;

/**
 * A BaseEffect whose system is a ParticleSystem. Apart from the reference to that system, the
 * class keeps no instance state, so every particle setting lives inside the system itself.
 */
public class ParticleEffect extends BaseEffect {
    /**
     * The same object that BaseEffect holds as baseSystem, kept under its concrete type so that
     * particle-specific methods can be called on it directly. It is final, so it never points at
     * another system after construction.
     */
    private final ParticleSystem particleSystem;
    /**
     * Where a constant is paired with a set-prefixed one, the plain value (such as
     * particleEndColor) is the key that createFromMap looks up in a property map, and the
     * set-prefixed value is the command string that executeCommand matches. Both routes end in the
     * same setter.
     */
    public static final String PARTICLE_END_COLOR = "particleEndColor";
    public static final String SET_PARTICLE_END_COLOR = "setParticleEndColor";
    public static final String PARTICLES_MAX = "particlesMax";
    public static final String SET_MAX_PARTICLES = "setMaxParticles";
    public static final String GENERATOR_INTERVAL = "generatorInterval";
    public static final String SET_GENERATOR_INTERVAL = "setGeneratorInterval";
    public static final String GENERATOR_PERCENTAGE_PER_FRAME = "generatorPercentagePerFrame";
    public static final String SET_GENERATOR_PERCENTAGE_PER_FRAME = "setGeneratorPercentagePerFrame";
    public static final String PARTICLE_LIFESPAN = "particleLifespan";
    public static final String SET_PARTICLE_LIFESPAN = "setParticleLifespan";
    public static final String PARTICLE_LIFE_VARIANCE = "particleLifeVariance";
    public static final String SET_PARTICLE_LIFE_VARIANCE = "setParticleLifeVariance";
    public static final String PARTICLE_START_POSITION_X_MIN = "particleStartPositionXMin";
    public static final String SET_PARTICLE_START_POSITION_X_MIN = "setParticleStartPositionXMin";
    public static final String PARTICLE_START_POSITION_X_MAX = "particleStartPositionXMax";
    public static final String SET_PARTICLE_START_POSITION_X_MAX = "setParticleStartPositionXMax";
    public static final String PARTICLE_START_POSITION_Y_MIN = "particleStartPositionYMin";
    public static final String SET_PARTICLE_START_POSITION_Y_MIN = "setParticleStartPositionYMin";
    public static final String PARTICLE_START_POSITION_Y_MAX = "particleStartPositionYMax";
    public static final String SET_PARTICLE_START_POSITION_Y_MAX = "setParticleStartPositionYMax";

    /**
     * The Z position bounds follow the same min/max pattern as X and Y. startEmitter never touches
     * them, so they keep whatever was configured.
     */
    public static final String PARTICLE_START_POSITION_Z_MIN = "particleStartPositionZMin";
    public static final String SET_PARTICLE_START_POSITION_Z_MIN = "setParticleStartPositionZMin";
    public static final String PARTICLE_START_POSITION_Z_MAX = "particleStartPositionZMax";
    public static final String SET_PARTICLE_START_POSITION_Z_MAX = "setParticleStartPositionZMax";

    /**
     * Start speeds are float keys in the map and float values in commands, so no truncation
     * happens on either route.
     */
    public static final String PARTICLE_START_SPEED_X_MIN = "particleStartSpeedXMin";
    public static final String SET_PARTICLE_START_SPEED_X_MIN = "setParticleStartSpeedXMin";
    public static final String PARTICLE_START_SPEED_X_MAX = "particleStartSpeedXMax";
    public static final String SET_PARTICLE_START_SPEED_X_MAX = "setParticleStartSpeedXMax";
    public static final String PARTICLE_START_SPEED_Y_MIN = "particleStartSpeedYMin";
    public static final String SET_PARTICLE_START_SPEED_Y_MIN = "setParticleStartSpeedYMin";
    public static final String PARTICLE_START_SPEED_Y_MAX = "particleStartSpeedYMax";
    public static final String SET_PARTICLE_START_SPEED_Y_MAX = "setParticleStartSpeedYMax";
    public static final String PARTICLE_START_SPEED_Z_MIN = "particleStartSpeedZMin";
    public static final String SET_PARTICLE_START_SPEED_Z_MIN = "setParticleStartSpeedZMin";
    public static final String PARTICLE_START_SPEED_Z_MAX = "particleStartSpeedZMax";
    public static final String SET_PARTICLE_START_SPEED_Z_MAX = "setParticleStartSpeedZMax";
    /**
     * Rotation bounds are floats. Like every min/max pair here, the two values are stored as
     * given, without being compared to each other.
     */
    public static final String PARTICLE_START_ROTATION_MIN = "particleStartRotationMin";
    public static final String SET_PARTICLE_START_ROTATION_MIN = "setParticleStartRotationMin";
    public static final String PARTICLE_START_ROTATION_MAX = "particleStartRotationMax";
    public static final String SET_PARTICLE_START_ROTATION_MAX = "setParticleStartRotationMax";
    public static final String PARTICLE_FADING_IN_ANIMATION_TIME = "particleFadingInAnimationTime";
    public static final String SET_PARTICLE_FADING_IN_ANIMATION_TIME = "setParticleFadingInAnimationTime";
    public static final String PARTICLE_FADING_OUT_ANIMATION_TIME = "particleFadingOutAnimationTime";
    public static final String SET_PARTICLE_FADING_OUT_ANIMATION_TIME = "setParticleFadingOutAnimationTime";
    public static final String PARTICLE_WIDTH = "particleWidth";
    public static final String SET_PARTICLE_WIDTH = "setParticleWidth";
    public static final String PARTICLE_WIDTH_VARIANCE = "particleWidthVariance";
    public static final String SET_PARTICLE_WIDTH_VARIANCE = "setParticleWidthVariance";

    /**
     * Height and its variance are floats. They are set independently of the square-size flag
     * below, and any interplay between them is left to ParticleSystem.
     */
    public static final String PARTICLE_HEIGHT = "particleHeight";
    public static final String SET_PARTICLE_HEIGHT = "setParticleHeight";
    public static final String PARTICLE_HEIGHT_VARIANCE = "particleHeightVariance";
    public static final String SET_PARTICLE_HEIGHT_VARIANCE = "setParticleHeightVariance";

    /**
     * Flag keys are parsed with Boolean.parseBoolean in the map route. In the command route they
     * are read from mBValue.
     */
    public static final String IS_PARTICLE_SQUARE_SIZE = "isParticleSquareSize";
    public static final String SET_IS_PARTICLE_SQUARE_SIZE = "setIsParticleSquareSize";
    public static final String IS_PARTICLE_CROSS_FLIP = "isParticleCrossFlip";
    public static final String SET_IS_PARTICLE_CROSS_FLIP = "setIsParticleCrossFlip";
    public static final String PARTICLE_START_SIZE_SCALE = "particleStartSizeScale";
    public static final String SET_PARTICLE_START_SIZE_SCALE = "setParticleStartSizeScale";
    public static final String PARTICLE_START_SIZE_SCALE_VARIANCE = "particleStartSizeScaleVariance";
    public static final String SET_PARTICLE_START_SIZE_SCALE_VARIANCE = "setParticleStartSizeScaleVariance";
    public static final String PARTICLE_END_SIZE_SCALE = "particleEndSizeScale";
    public static final String SET_PARTICLE_END_SIZE_SCALE = "setParticleEndSizeScale";
    public static final String PARTICLE_END_SIZE_SCALE_VARIANCE = "particleEndSizeScaleVariance";
    public static final String SET_PARTICLE_END_SIZE_SCALE_VARIANCE = "setParticleEndSizeScaleVariance";

    /**
     * Gravity has one float key per axis, and each axis is set independently, so a map may give
     * only some of them.
     */
    public static final String PARTICLE_GRAVITY_X = "particleGravityX";
    public static final String SET_PARTICLE_GRAVITY_X = "setParticleGravityX";
    public static final String PARTICLE_GRAVITY_Y = "particleGravityY";
    public static final String SET_PARTICLE_GRAVITY_Y = "setParticleGravityY";
    public static final String PARTICLE_GRAVITY_Z = "particleGravityZ";
    public static final String SET_PARTICLE_GRAVITY_Z = "setParticleGravityZ";

    /**
     * The X floating speed is read under this key. Its variance uses a differently named key, held
     * in the _ALIAS constant declared next.
     */
    public static final String PARTICLE_FLOATING_SPEED_X = "particleFloatingSpeedX";
    public static final String SET_PARTICLE_FLOATING_SPEED_X = "setParticleFloatingSpeedX";
    // map key under which the horizontal floating speed variance is read
    public static final String SET_PARTICLE_FLOATING_SPEED_X_VARIANCE_ALIAS = "particleFloatingSpeedXVariance";
    public static final String SET_PARTICLE_FLOATING_SPEED_X_VARIANCE = "setParticleFloatingSpeedXVariance";
    public static final String PARTICLE_FLOATING_SPEED_Y = "particleFloatingSpeedY";
    public static final String SET_PARTICLE_FLOATING_SPEED_Y = "setParticleFloatingSpeedY";
    public static final String PARTICLE_FLOATING_SPEED_Y_VARIANCE = "particleFloatingSpeedYVariance";
    public static final String SET_PARTICLE_FLOATING_SPEED_Y_VARIANCE = "setParticleFloatingSpeedYVariance";

    public static final String PARTICLE_START_COLOR = "particleStartColor";
    public static final String SET_PARTICLE_START_COLOR = "setParticleStartColor";

    /**
     * The alpha bounds are integer keys in the map route. In the command route they arrive as
     * floats and are cut to int.
     */
    public static final String PARTICLE_START_ALPHA_MIN = "particleStartAlphaMin";
    public static final String SET_PARTICLE_START_ALPHA_MIN = "setParticleStartAlphaMin";
    public static final String PARTICLE_START_ALPHA_MAX = "particleStartAlphaMax";
    public static final String SET_PARTICLE_START_ALPHA_MAX = "setParticleStartAlphaMax";
    /**
     * The map key particleType and the command setParticleType both carry a plain string that is
     * passed through without parsing.
     */
    public static final String PARTICLE_TYPE_KEY = "particleType";
    public static final String SET_PARTICLE_TYPE = "setParticleType";
    public static final String TYPE_KEY = "type";
    /**
     * The map key emitterCount and the command setEmitterParticleCount reach the same setter. The
     * map value must be an integer string, while the command value is a float cut to int.
     */
    public static final String EMITTER_COUNT = "emitterCount";
    public static final String SET_EMITTER_PARTICLE_COUNT = "setEmitterParticleCount";
    /**
     * From here on the constants are command names with no map key. createFromMap reads nothing
     * for killing particles, angular speeds, off-screen disappearance, emitting, boosting or
     * double-sided textures, so these are changed only through executeCommand or the public
     * methods.
     */
    public static final String KILL_ALL_PARTICLE_ITEMS = "killAllParticleItems";
    public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_X = "setParticleAbsAngularSpeedX";
    public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Y = "setParticleAbsAngularSpeedY";
    public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Z = "setParticleAbsAngularSpeedZ";
    public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_X_VARIANCE = "setParticleAbsAngularSpeedXVariance";
    public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Y_VARIANCE = "setParticleAbsAngularSpeedYVariance";
    public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Z_VARIANCE = "setParticleAbsAngularSpeedZVariance";
    public static final String SET_IS_PARTICLE_DISAPPEARED_IF_OUT_OF_SCREEN = "setIsParticleDisappearedIfOutofScreen";
    /**
     * The startEmitter command reads two parameters, x then y, while startBoosting reads none.
     */
    public static final String START_EMITTER = "startEmitter";
    public static final String START_BOOSTING = "startBoosting";
    public static final String SET_IS_TEXTURE_DOUBLE_SIDE = "setIsTextureDoubleSide";

    /**
     * Builds a new ParticleSystem from the resource id and layer and gives it to BaseEffect. No
     * other setting is applied here; values come later through createFromMap, the setters or
     * executeCommand.
     */
    public ParticleEffect(EffectContext context, String resourceId, int layer) {
        super(context, new ParticleSystem(resourceId, layer));
        // The cast expects baseSystem to hold the ParticleSystem passed to super one line earlier;
        // any other type would throw ClassCastException.
        particleSystem =   (ParticleSystem)baseSystem;
    }

    /**
     * Configures an existing effect from string properties and returns the object that
     * applyProperties returned. Keys are applied only when present, so absent keys leave the
     * system's current values unchanged. Parsing is strict: for example, "1.5" under an integer
     * key makes Integer.parseInt throw NumberFormatException. The keys already applied then stay
     * applied, and commitChanges is skipped.
     */
    public static ParticleEffect createFromMap(Map<String, String> map, ParticleEffect engine) {
        // A null engine yields null before the map is looked at, so a null engine with a null map
        // also yields null.
        if (engine == null) return null;
        // A null map returns the engine unchanged, without applying base properties and without
        // calling commitChanges.
        if (map == null) return engine;

        // Base-class keys are applied first, and the particle keys below are applied on top of
        // them. The cast requires applyProperties to return a ParticleEffect; any other
        // type throws ClassCastException.
        engine = (ParticleEffect) applyProperties(map, engine);

        // Color.parseColor reads forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot read. The packed int it returns is wrapped
        // in Color2 before being handed to the system.
        if (map.containsKey(PARTICLE_END_COLOR)) {
            engine.setParticleEndColor(new Color2(Color.parseColor(map.get(PARTICLE_END_COLOR))));
        }
        // Counts and intervals are integer keys: "200" gives 200, while "200.0" or " 200" throws
        // NumberFormatException.
        if (map.containsKey(PARTICLES_MAX)) {
            engine.setMaxParticles(Integer.parseInt(map.get(PARTICLES_MAX)));
        }
        if (map.containsKey(GENERATOR_INTERVAL)) {
            engine.setGeneratorInterval(Integer.parseInt(map.get(GENERATOR_INTERVAL)));
        }

        // Float.parseFloat trims surrounding whitespace and accepts forms such as "0.5", "5e-1" or
        // "1", which give 0.5, 0.5 and 1.0. An empty string throws NumberFormatException.
        if (map.containsKey(GENERATOR_PERCENTAGE_PER_FRAME)) {
            engine.setGeneratorPercentagePerFrame(Float.parseFloat(map.get(GENERATOR_PERCENTAGE_PER_FRAME)));
        }

        // Lifespan is an integer key, while the life variance below it is a float key, so "0.25"
        // works only for the variance.
        if (map.containsKey(PARTICLE_LIFESPAN)) {
            engine.setParticleLifespan(Integer.parseInt(map.get(PARTICLE_LIFESPAN)));
        }
        if (map.containsKey(PARTICLE_LIFE_VARIANCE)) {
            engine.setParticleLifeVariance(Float.parseFloat(map.get(PARTICLE_LIFE_VARIANCE)));
        }

        // Each axis has separate min and max keys, and each is set on its own, so a map that gives
        // only the minimum leaves the maximum as it was.
        if (map.containsKey(PARTICLE_START_POSITION_X_MIN)) {
            engine.setParticleStartPositionXMin(Float.parseFloat(map.get(PARTICLE_START_POSITION_X_MIN)));
        }
        if (map.containsKey(PARTICLE_START_POSITION_X_MAX)) {
            engine.setParticleStartPositionXMax(Float.parseFloat(map.get(PARTICLE_START_POSITION_X_MAX)));
        }

        if (map.containsKey(PARTICLE_START_POSITION_Y_MIN)) {
            engine.setParticleStartPositionYMin(Float.parseFloat(map.get(PARTICLE_START_POSITION_Y_MIN)));
        }
        if (map.containsKey(PARTICLE_START_POSITION_Y_MAX)) {
            engine.setParticleStartPositionYMax(Float.parseFloat(map.get(PARTICLE_START_POSITION_Y_MAX)));
        }

        if (map.containsKey(PARTICLE_START_POSITION_Z_MIN)) {
            engine.setParticleStartPositionZMin(Float.parseFloat(map.get(PARTICLE_START_POSITION_Z_MIN)));
        }
        if (map.containsKey(PARTICLE_START_POSITION_Z_MAX)) {
            engine.setParticleStartPositionZMax(Float.parseFloat(map.get(PARTICLE_START_POSITION_Z_MAX)));
        }

        if (map.containsKey(PARTICLE_START_SPEED_X_MIN)) {
            engine.setParticleStartSpeedXMin(Float.parseFloat(map.get(PARTICLE_START_SPEED_X_MIN)));
        }
        if (map.containsKey(PARTICLE_START_SPEED_X_MAX)) {
            engine.setParticleStartSpeedXMax(Float.parseFloat(map.get(PARTICLE_START_SPEED_X_MAX)));
        }

        if (map.containsKey(PARTICLE_START_SPEED_Y_MIN)) {
            engine.setParticleStartSpeedYMin(Float.parseFloat(map.get(PARTICLE_START_SPEED_Y_MIN)));
        }
        if (map.containsKey(PARTICLE_START_SPEED_Y_MAX)) {
            engine.setParticleStartSpeedYMax(Float.parseFloat(map.get(PARTICLE_START_SPEED_Y_MAX)));
        }

        if (map.containsKey(PARTICLE_START_SPEED_Z_MIN)) {
            engine.setParticleStartSpeedZMin(Float.parseFloat(map.get(PARTICLE_START_SPEED_Z_MIN)));
        }
        if (map.containsKey(PARTICLE_START_SPEED_Z_MAX)) {
            engine.setParticleStartSpeedZMax(Float.parseFloat(map.get(PARTICLE_START_SPEED_Z_MAX)));
        }

        if (map.containsKey(PARTICLE_START_ROTATION_MIN)) {
            engine.setParticleStartRotationMin(Float.parseFloat(map.get(PARTICLE_START_ROTATION_MIN)));
        }
        if (map.containsKey(PARTICLE_START_ROTATION_MAX)) {
            engine.setParticleStartRotationMax(Float.parseFloat(map.get(PARTICLE_START_ROTATION_MAX)));
        }

        // Fade-in and fade-out times are integer keys, unlike the size and speed keys around them,
        // which are floats.
        if( map.containsKey(PARTICLE_FADING_IN_ANIMATION_TIME) ) {
            engine.setParticleFadingInAnimationTime(Integer.parseInt(map.get(PARTICLE_FADING_IN_ANIMATION_TIME)));
        }
        if( map.containsKey(PARTICLE_FADING_OUT_ANIMATION_TIME) ) {
            engine.setParticleFadingOutAnimationTime(Integer.parseInt(map.get(PARTICLE_FADING_OUT_ANIMATION_TIME)));
        }
        if( map.containsKey(PARTICLE_WIDTH) ) {
            engine.setParticleWidth(Float.parseFloat(map.get(PARTICLE_WIDTH)));
        }
        if( map.containsKey(PARTICLE_WIDTH_VARIANCE) ) {
            engine.setParticleWidthVariance(Float.parseFloat(map.get(PARTICLE_WIDTH_VARIANCE)));
        }
        if( map.containsKey(PARTICLE_HEIGHT) ) {
            engine.setParticleHeight(Float.parseFloat(map.get(PARTICLE_HEIGHT)));
        }
        if( map.containsKey(PARTICLE_HEIGHT_VARIANCE) ) {
            engine.setParticleHeightVariance(Float.parseFloat(map.get(PARTICLE_HEIGHT_VARIANCE)));
        }

        // Boolean.parseBoolean never throws: "true" in any letter case gives true, and every other
        // string, including "1" or "yes", gives false.
        if( map.containsKey(IS_PARTICLE_SQUARE_SIZE) ) {
            engine.setIsParticleSquareSize(Boolean.parseBoolean(map.get(IS_PARTICLE_SQUARE_SIZE)));
        }
        if( map.containsKey(IS_PARTICLE_CROSS_FLIP) ) {
            engine.setIsParticleCrossFlip(Boolean.parseBoolean(map.get(IS_PARTICLE_CROSS_FLIP)));
        }

        if( map.containsKey(PARTICLE_START_SIZE_SCALE) ) {
            engine.setParticleStartSizeScale(Float.parseFloat(map.get(PARTICLE_START_SIZE_SCALE)));
        }

        if( map.containsKey(PARTICLE_START_SIZE_SCALE_VARIANCE) ) {
            engine.setParticleStartSizeScaleVariance(Float.parseFloat(map.get(PARTICLE_START_SIZE_SCALE_VARIANCE)));
        }

        if( map.containsKey(PARTICLE_END_SIZE_SCALE) ) {
            engine.setParticleEndSizeScale(Float.parseFloat(map.get(PARTICLE_END_SIZE_SCALE)));
        }

        if( map.containsKey(PARTICLE_END_SIZE_SCALE_VARIANCE) ) {
            engine.setParticleEndSizeScaleVariance(Float.parseFloat(map.get(PARTICLE_END_SIZE_SCALE_VARIANCE)));
        }

        if( map.containsKey(PARTICLE_GRAVITY_X) ) {
            engine.setParticleGravityX(Float.parseFloat(map.get(PARTICLE_GRAVITY_X)));
        }
        if( map.containsKey(PARTICLE_GRAVITY_Y) ) {
            engine.setParticleGravityY(Float.parseFloat(map.get(PARTICLE_GRAVITY_Y)));
        }
        if( map.containsKey(PARTICLE_GRAVITY_Z) ) {
            engine.setParticleGravityZ(Float.parseFloat(map.get(PARTICLE_GRAVITY_Z)));
        }

        if( map.containsKey(PARTICLE_FLOATING_SPEED_X) ) {
            engine.setParticleFloatingSpeedX(Float.parseFloat(map.get(PARTICLE_FLOATING_SPEED_X)));
        }
        // This key is the _ALIAS constant. The set-prefixed X-variance constant is matched only as
        // a command in executeCommand.
        if( map.containsKey(SET_PARTICLE_FLOATING_SPEED_X_VARIANCE_ALIAS) ) {
            engine.setParticleFloatingSpeedXVariance(Float.parseFloat(map.get(SET_PARTICLE_FLOATING_SPEED_X_VARIANCE_ALIAS)));
        }

        if( map.containsKey(PARTICLE_FLOATING_SPEED_Y) ) {
            engine.setParticleFloatingSpeedY(Float.parseFloat(map.get(PARTICLE_FLOATING_SPEED_Y)));
        }
        if( map.containsKey(PARTICLE_FLOATING_SPEED_Y_VARIANCE) ) {
            engine.setParticleFloatingSpeedYVariance(Float.parseFloat(map.get(PARTICLE_FLOATING_SPEED_Y_VARIANCE)));
        }

        // The start color is parsed the same way as the end color, so an unreadable value throws
        // here, after all the earlier keys have already been applied.
        if( map.containsKey(PARTICLE_START_COLOR) ) {
            engine.setParticleStartColor(new Color2(Color.parseColor(map.get(PARTICLE_START_COLOR))));
        }

        // Start alpha bounds are integer keys here: "128" works, but "128.0" throws
        // NumberFormatException.
        if( map.containsKey(PARTICLE_START_ALPHA_MIN) ) {
            engine.setParticleStartAlphaMin(Integer.parseInt(map.get(PARTICLE_START_ALPHA_MIN)));
        }
        if( map.containsKey(PARTICLE_START_ALPHA_MAX) ) {
            engine.setParticleStartAlphaMax(Integer.parseInt(map.get(PARTICLE_START_ALPHA_MAX)));
        }

        // The type string goes to the system unchanged, with no check against a set of known
        // types.
        if( map.containsKey(PARTICLE_TYPE_KEY) ) {
            engine.setParticleType(map.get(PARTICLE_TYPE_KEY));
        }

        // Applied last among the particle keys, just before the commit.
        if( map.containsKey(EMITTER_COUNT) ) {
            engine.setEmitterParticleCount(Integer.parseInt(map.get(EMITTER_COUNT)));
        }
        // Called once, after every present key has been set, so the system receives the whole
        // batch together. None of the setters above calls commitChanges itself.
        engine.commitChanges();
        return engine;
    }

    /**
     * createFromMap calls this at the end of a map load. executeCommand and the individual setters
     * shown here never call it.
     */
    public void commitChanges() {
        particleSystem.commitChanges();
    }

    /**
     * Each setter from here on forwards its argument unchanged to the ParticleSystem method of the
     * same name. No range checks or conversions happen in this class.
     */
    public void setParticleEndColor(Color2 color2) {
        particleSystem.setParticleEndColor(color2);
    }

    public void setMaxParticles(int maxParticles) {
        particleSystem.setMaxParticles(maxParticles);
    }

    public void setGeneratorInterval(int interval) {
        particleSystem.setGeneratorInterval(interval);
    }

    public void setGeneratorPercentagePerFrame(float percentagePerFrame) {
        particleSystem.setGeneratorPercentagePerFrame(percentagePerFrame);
    }

    public void setParticleLifespan(int lifespan) {
        particleSystem.setParticleLifespan(lifespan);
    }

    public void setParticleLifeVariance(float lifeVariance) {
        particleSystem.setParticleLifeVariance(lifeVariance);
    }

    public void setParticleStartPositionXMin(float particleStartPositionMin) {
        particleSystem.setParticleStartPositionXMin(particleStartPositionMin);
    }

    /**
     * The argument is forwarded to the X maximum, whatever the parameter is called; the Y and Z
     * setters below follow the same pattern.
     */
    public void setParticleStartPositionXMax(float particleStartPositionMin) {
        particleSystem.setParticleStartPositionXMax(particleStartPositionMin);
    }

    public void setParticleStartPositionYMin(float particleStartPositionMin) {
        particleSystem.setParticleStartPositionYMin(particleStartPositionMin);
    }

    public void setParticleStartPositionYMax(float particleStartPositionMin) {
        particleSystem.setParticleStartPositionYMax(particleStartPositionMin);
    }

    public void setParticleStartPositionZMin(float particleStartPositionMin) {
        particleSystem.setParticleStartPositionZMin(particleStartPositionMin);
    }

    public void setParticleStartPositionZMax(float particleStartPositionMin) {
        particleSystem.setParticleStartPositionZMax(particleStartPositionMin);
    }

    public void setParticleStartSpeedXMin(float particleStartSpeedXMin) {
        particleSystem.setParticleStartSpeedXMin(particleStartSpeedXMin);
    }

    public void setParticleStartSpeedXMax(float particleStartSpeedXMax) {
        particleSystem.setParticleStartSpeedXMax(particleStartSpeedXMax);
    }

    /**
     * Forwards to the Y minimum; the argument's name does not change which bound is set.
     */
    public void setParticleStartSpeedYMin(float particleStartSpeedXMin) {
        particleSystem.setParticleStartSpeedYMin(particleStartSpeedXMin);
    }

    public void setParticleStartSpeedYMax(float particleStartSpeedXMax) {
        particleSystem.setParticleStartSpeedYMax(particleStartSpeedXMax);
    }

    public void setParticleStartSpeedZMin(float particleStartSpeedXMin) {
        particleSystem.setParticleStartSpeedZMin(particleStartSpeedXMin);
    }

    public void setParticleStartSpeedZMax(float particleStartSpeedXMax) {
        particleSystem.setParticleStartSpeedZMax(particleStartSpeedXMax);
    }

    public void setParticleStartRotationMin(float particleStartRotationMin) {
        particleSystem.setParticleStartRotationMin(particleStartRotationMin);
    }

    public void setParticleStartRotationMax(float particleStartRotationMax) {
        particleSystem.setParticleStartRotationMax(particleStartRotationMax);
    }

    public void setParticleFadingInAnimationTime(int particleFadingInAnimationTime) {
        particleSystem.setParticleFadingInAnimationTime(particleFadingInAnimationTime);
    }

    public void setParticleFadingOutAnimationTime(int particleFadingOutTime) {
        particleSystem.setParticleFadingOutAnimationTime(particleFadingOutTime);
    }

    public void setParticleWidth(float particleWidth) {
        particleSystem.setParticleWidth(particleWidth);
    }

    public void setParticleWidthVariance(float particleWidthVariance) {
        particleSystem.setParticleWidthVariance(particleWidthVariance);
    }

    public void setParticleHeight(float particleHeight) {
        particleSystem.setParticleHeight(particleHeight);
    }

    public void setParticleHeightVariance(float particleHeightVariance) {
        particleSystem.setParticleHeightVariance(particleHeightVariance);
    }

    /**
     * The square-size and cross-flip flags are stored as given, and their effect on width and
     * height is decided inside ParticleSystem.
     */
    public void setIsParticleSquareSize(boolean isParticleSquareSize) {
        particleSystem.setIsParticleSquareSize(isParticleSquareSize);
    }

    public void setIsParticleCrossFlip(boolean isParticleCrossFlip) {
        particleSystem.setIsParticleCrossFlip(isParticleCrossFlip);
    }

    public void setParticleStartSizeScale(float particleStartSizeScale) {
        particleSystem.setParticleStartSizeScale(particleStartSizeScale);
    }

    public void setParticleStartSizeScaleVariance(float particleStartSizeScaleVariance) {
        particleSystem.setParticleStartSizeScaleVariance(particleStartSizeScaleVariance);
    }

    public void setParticleEndSizeScale(float particleEndSizeScale) {
        particleSystem.setParticleEndSizeScale(particleEndSizeScale);
    }

    public void setParticleEndSizeScaleVariance(float particleEndSizeScaleVariance) {
        particleSystem.setParticleEndSizeScaleVariance(particleEndSizeScaleVariance);
    }

    public void setParticleGravityX(float gravityX) {
        particleSystem.setParticleGravityX(gravityX);
    }

    public void setParticleGravityY(float gravityY) {
        particleSystem.setParticleGravityY(gravityY);
    }
    public void setParticleGravityZ(float value) {
        particleSystem.setParticleGravityZ(value);
    }

    public void setParticleFloatingSpeedX(float particleFloatingSpeedX) {
        particleSystem.setParticleFloatingSpeedX(particleFloatingSpeedX);
    }

    public void setParticleFloatingSpeedXVariance(float particleFloatingSpeedXVariance) {
        particleSystem.setParticleFloatingSpeedXVariance(particleFloatingSpeedXVariance);
    }

    public void setParticleFloatingSpeedY(float particleFloatingSpeedY) {
        particleSystem.setParticleFloatingSpeedY(particleFloatingSpeedY);
    }

    public void setParticleFloatingSpeedYVariance(float particleFloatingSpeedYVariance) {
        particleSystem.setParticleFloatingSpeedYVariance(particleFloatingSpeedYVariance);
    }

    /**
     * Receives an already built Color2. Parsing from text happens in createFromMap and
     * executeCommand, not here.
     */
    public void setParticleStartColor(Color2 startParticleColor) {
        particleSystem.setParticleStartColor(startParticleColor);
    }

    public void setParticleStartAlphaMin(int startParticleAlphaMin) {
        particleSystem.setParticleStartAlphaMin(startParticleAlphaMin);
    }

    public void setParticleStartAlphaMax(int startParticleAlphaMax) {
        particleSystem.setParticleStartAlphaMax(startParticleAlphaMax);
    }

    /**
     * The string is stored as given, including null if a caller passes it.
     */
    public void setParticleType(String particleType) {
        particleSystem.setParticleType(particleType);
    }

    public void setEmitterParticleCount(int emitterParticleCount) {
        particleSystem.setEmitterParticleCount(emitterParticleCount);
    }

    /**
     * In the command route, the flag comes from mBValue of the first parameter.
     */
    public void killAllParticleItems(boolean value) {
        particleSystem.killAllParticleItems(value);
    }
    /**
     * The angular speed setters and their variances have no map key, so they take effect only
     * through these methods or through executeCommand.
     */
    public void setParticleAbsAngularSpeedX(float value) {
        particleSystem.setParticleAbsAngularSpeedX(value);
    }
    public void setParticleAbsAngularSpeedY(float value) {
        particleSystem.setParticleAbsAngularSpeedY(value);
    }
    public void setParticleAbsAngularSpeedZ(float value) {
        particleSystem.setParticleAbsAngularSpeedZ(value);
    }
    public void setParticleAbsAngularSpeedXVariance(float value) {
        particleSystem.setParticleAbsAngularSpeedXVariance(value);
    }
    public void setParticleAbsAngularSpeedYVariance(float value) {
        particleSystem.setParticleAbsAngularSpeedYVariance(value);
    }
    public void setParticleAbsAngularSpeedZVariance(float value) {
        particleSystem.setParticleAbsAngularSpeedZVariance(value);
    }
    /**
     * Has no map key; reachable through executeCommand by the
     * setIsParticleDisappearedIfOutofScreen command string.
     */
    public void setIsParticleDisappearedIfOutofScreen(boolean value) {
        particleSystem.setIsParticleDisappearedIfOutofScreen(value);
    }
    /**
     * Overwrites the configured X and Y spawn ranges with single values and then starts emitting.
     * For example, startEmitter(120, 300) leaves the X min and max both at 120 and the Y min and
     * max both at 300. These bounds stay at that point until they are set again, and the Z range
     * is not touched.
     */
    public void startEmitter(float x, float y) {
        // collapse the spawn area to the single point (x, y) before emitting
        particleSystem.setParticleStartPositionXMin(x);
        particleSystem.setParticleStartPositionXMax(x);
        particleSystem.setParticleStartPositionYMin(y);
        particleSystem.setParticleStartPositionYMax(y);
        // Emission starts only after all four bounds have been written, so it begins with the new
        // point as its range.
        particleSystem.startEmitter();
    }

    /**
     * Takes no arguments. The command route reads no parameters for it, so it also accepts an
     * empty parameter array.
     */
    public void startBoosting() {
        particleSystem.startBoosting();
    }

    /**
     * Has no map key; set only through this method or the setIsTextureDoubleSide command.
     */
    public void setIsTextureDoubleSide(boolean value) {
        particleSystem.setIsTextureDoubleSide(value);
    }

    @Override
    public void resetParticles() {
        // The base effect is reset first, then the particle system.
        super.resetParticles();
        particleSystem.resetParticles();
    }

    /** The particle system draws once a frame, in onDraw. */
    @Override
    public void drawIfVisible() {
    }

    @Override
    public void onDraw() {
        // The base effect's onDraw runs first, then the system is drawn through baseSystem, which
        // is the same object as particleSystem.
        super.onDraw();
        baseSystem.dispatchDraw();
    }

    /**
     * Matches the command with equals, which needs an exact, case-sensitive string; a null command
     * matches no branch. At most one branch runs, because all the constants are distinct. Unlike
     * createFromMap, no branch calls commitChanges. Unknown names skip every branch and go only to
     * BaseEffect.
     */
    @Override
    public ParameterObject executeCommand(String command, ParameterObject... parameters) {
        // Each handled command reads parameters[0], and startEmitter also reads parameters[1]. If
        // fewer parameters are supplied than the branch reads, the array access throws
        // ArrayIndexOutOfBoundsException before BaseEffect sees the command.
        if (SET_PARTICLE_END_COLOR.equals(command)) {
            setParticleEndColor(new Color2(Color.parseColor(parameters[0].mSValue)));
        } else  if (SET_MAX_PARTICLES.equals(command)) {
            // Integer settings arrive in mFValue and are cast with (int), which drops the fraction
            // toward zero: 2.9 becomes 2 and -2.9 becomes -2. Values beyond int range clamp to
            // Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
            setMaxParticles((int)parameters[0].mFValue);
        } else if (SET_GENERATOR_INTERVAL.equals(command)) {
            setGeneratorInterval((int)parameters[0].mFValue);
        } else if(SET_GENERATOR_PERCENTAGE_PER_FRAME.equals(command)) {
            // Float settings are passed on as they arrive, with no cast.
            setGeneratorPercentagePerFrame(parameters[0].mFValue);
        }  else if(SET_PARTICLE_LIFESPAN.equals(command)) {
            setParticleLifespan((int)parameters[0].mFValue);
        }  else if(SET_PARTICLE_LIFE_VARIANCE.equals(command)) {
            setParticleLifeVariance(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_POSITION_X_MIN.equals(command)) {
            setParticleStartPositionXMin(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_POSITION_X_MAX.equals(command)) {
            setParticleStartPositionXMax(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_POSITION_Y_MIN.equals(command)) {
            setParticleStartPositionYMin(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_POSITION_Y_MAX.equals(command)) {
            setParticleStartPositionYMax(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_POSITION_Z_MIN.equals(command)) {
            setParticleStartPositionZMin(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_POSITION_Z_MAX.equals(command)) {
            setParticleStartPositionZMax(parameters[0].mFValue);
        } else if(SET_PARTICLE_START_SPEED_X_MIN.equals(command)) {
            setParticleStartSpeedXMin(parameters[0].mFValue);
        } else if(SET_PARTICLE_START_SPEED_X_MAX.equals(command)) {
            setParticleStartSpeedXMax(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_SPEED_Y_MIN.equals(command)) {
            setParticleStartSpeedYMin(parameters[0].mFValue);
        } else if(SET_PARTICLE_START_SPEED_Y_MAX.equals(command)) {
            setParticleStartSpeedYMax(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_SPEED_Z_MIN.equals(command)) {
            setParticleStartSpeedZMin(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_SPEED_Z_MAX.equals(command)) {
            setParticleStartSpeedZMax(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_ROTATION_MIN.equals(command)) {
            setParticleStartRotationMin(parameters[0].mFValue);
        }  else if(SET_PARTICLE_START_ROTATION_MAX.equals(command)) {
            setParticleStartRotationMax(parameters[0].mFValue);
        }else if(SET_PARTICLE_FADING_IN_ANIMATION_TIME.equals(command)) {
            setParticleFadingInAnimationTime((int)parameters[0].mFValue);
        } else if(SET_PARTICLE_FADING_OUT_ANIMATION_TIME.equals(command)) {
            setParticleFadingOutAnimationTime((int)parameters[0].mFValue);
        } else if(SET_PARTICLE_WIDTH.equals(command)) {
            setParticleWidth(parameters[0].mFValue);
        } else if(SET_PARTICLE_WIDTH_VARIANCE.equals(command)) {
            setParticleWidthVariance(parameters[0].mFValue);
        } else if(SET_PARTICLE_HEIGHT.equals(command)) {
            setParticleHeight(parameters[0].mFValue);
        } else if(SET_PARTICLE_HEIGHT_VARIANCE.equals(command)) {
            setParticleHeightVariance(parameters[0].mFValue);
        } else if(SET_IS_PARTICLE_SQUARE_SIZE.equals(command)) {
            // Flag commands read mBValue directly, so no text parsing happens on this route.
            setIsParticleSquareSize(parameters[0].mBValue);
        } else if(SET_IS_PARTICLE_CROSS_FLIP.equals(command)) {
            setIsParticleCrossFlip(parameters[0].mBValue);
        } else if(SET_PARTICLE_START_SIZE_SCALE.equals(command)) {
            setParticleStartSizeScale(parameters[0].mFValue);
        } else if(SET_PARTICLE_START_SIZE_SCALE_VARIANCE.equals(command)) {
            setParticleStartSizeScaleVariance(parameters[0].mFValue);
        } else if(SET_PARTICLE_END_SIZE_SCALE.equals(command)) {
            setParticleEndSizeScale(parameters[0].mFValue);
        } else if(SET_PARTICLE_END_SIZE_SCALE_VARIANCE.equals(command)) {
            setParticleEndSizeScaleVariance(parameters[0].mFValue);
        } else if(SET_PARTICLE_GRAVITY_X.equals(command)) {
            setParticleGravityX(parameters[0].mFValue);
        } else if(SET_PARTICLE_GRAVITY_Y.equals(command)) {
            setParticleGravityY(parameters[0].mFValue);
        } else if(SET_PARTICLE_GRAVITY_Z.equals(command)) {
            setParticleGravityZ(parameters[0].mFValue);
        } else if(SET_PARTICLE_FLOATING_SPEED_X.equals(command)) {
            setParticleFloatingSpeedX(parameters[0].mFValue);
        } else if(SET_PARTICLE_FLOATING_SPEED_X_VARIANCE.equals(command)) {
            setParticleFloatingSpeedXVariance(parameters[0].mFValue);
        } else if(SET_PARTICLE_FLOATING_SPEED_Y.equals(command)) {
            setParticleFloatingSpeedY(parameters[0].mFValue);
        } else if(SET_PARTICLE_FLOATING_SPEED_Y_VARIANCE.equals(command)) {
            setParticleFloatingSpeedYVariance(parameters[0].mFValue);
        } else if(SET_PARTICLE_START_COLOR.equals(command)) {
            // Color commands read the text in mSValue and go through Color.parseColor. An
            // unreadable color throws IllegalArgumentException out of this method before
            // BaseEffect sees the command.
            setParticleStartColor(new Color2(Color.parseColor(parameters[0].mSValue)));
        } else if(SET_PARTICLE_TYPE.equals(command) ) {
            // The type string comes from mSValue and is passed on unchanged.
            setParticleType(parameters[0].mSValue);
        } else if( START_EMITTER.equals(command) ) {
            // The first parameter is x and the second is y. See startEmitter for how they replace
            // the X and Y spawn ranges.
            startEmitter(parameters[0].mFValue, parameters[1].mFValue);
        } else if( START_BOOSTING.equals(command)) {
            startBoosting();
        } else if(SET_EMITTER_PARTICLE_COUNT.equals(command) ) {
            // The count is cast like the other integer settings, so 10.7 becomes 10.
            setEmitterParticleCount((int)parameters[0].mFValue);
        } else if(KILL_ALL_PARTICLE_ITEMS.equals(command)) {
            // The flag comes from mBValue, matching how the other boolean commands read their
            // value.
            killAllParticleItems(parameters[0].mBValue);
        } else if(SET_PARTICLE_ABS_ANGULAR_SPEED_X.equals(command)) {
            setParticleAbsAngularSpeedX(parameters[0].mFValue);
        } else if(SET_PARTICLE_ABS_ANGULAR_SPEED_Y.equals(command)) {
            setParticleAbsAngularSpeedY(parameters[0].mFValue);
        } else if(SET_PARTICLE_ABS_ANGULAR_SPEED_Z.equals(command)) {
            setParticleAbsAngularSpeedZ(parameters[0].mFValue);
        } else if(SET_PARTICLE_ABS_ANGULAR_SPEED_X_VARIANCE.equals(command)) {
            setParticleAbsAngularSpeedXVariance(parameters[0].mFValue);
        } else if(SET_PARTICLE_ABS_ANGULAR_SPEED_Y_VARIANCE.equals(command)) {
            setParticleAbsAngularSpeedYVariance(parameters[0].mFValue);
        } else if(SET_PARTICLE_ABS_ANGULAR_SPEED_Z_VARIANCE.equals(command)) {
            setParticleAbsAngularSpeedZVariance(parameters[0].mFValue);
        } else if(SET_IS_PARTICLE_DISAPPEARED_IF_OUT_OF_SCREEN.equals(command)) {
            setIsParticleDisappearedIfOutofScreen(parameters[0].mBValue);
        } else if(SET_IS_TEXTURE_DOUBLE_SIDE.equals(command)) {
            setIsTextureDoubleSide(parameters[0].mBValue);
        } else if(SET_PARTICLE_START_ALPHA_MIN.equals(command)) {
            // Alpha bounds are cast like the other integer settings, so 127.6 becomes 127.
            setParticleStartAlphaMin((int)parameters[0].mFValue);
        } else if(SET_PARTICLE_START_ALPHA_MAX.equals(command)) {
            setParticleStartAlphaMax((int)parameters[0].mFValue);
        }

        // Runs after every branch, handled or not, so BaseEffect also receives each particle
        // command. The value BaseEffect returns is this method's result.
        return super.executeCommand(command, parameters);
    }

}

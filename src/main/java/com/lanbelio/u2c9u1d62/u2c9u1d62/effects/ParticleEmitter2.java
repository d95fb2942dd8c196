/*
 * Wraps a particle system as an effect's scene node, built from six constructor values passed on
 * unchanged. configure applies the shared property handling and returns the same emitter, cast
 * back to its type, and invoke adds a reset command to the base commands.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.particle.ParticleParams;
import com.elbelix.camera.EffectContext;
import com.elbelix.camera.effects.particle.emitter.ParticleSystem;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ParticleEmitter2 extends BaseEffect {
    private static final String RESET_KEY = "reset";
    public static final String MAXIMUM_KEY = "maximum";
    public static final String CREATE_SPEED_KEY = "createSpeed";
    public static final String INIT_COUNT_KEY = "initcount";
    public static final String WIDTH_KEY = "width";
    public static final String LENGTH_KEY = "length";
    public static final String PARTICLE_ALPHA_KEY = "particleAlpha";
    protected ParticleParams particles;

    public ParticleEmitter2(EffectContext context, int first, int second, float third, float fourth, int fifth, float sixth) {
        super(context);
        this.setSceneNode(new ParticleSystem(first, second, third, fourth, fifth, sixth));
        // Held as ParticleParams, so invoke casts it back to ParticleSystem to reach reset.
        this.particles = (ParticleSystem)this.getSceneNode();
    }

    public static ParticleEmitter2 configure(Map<String, String> properties, ParticleEmitter2 emitter) {
        return (ParticleEmitter2)applyProperties(properties, emitter);
    }

    @Override
    public ParameterObject invoke(String name, ParameterObject... params) {
        if("reset".equals(name)) {
            ((ParticleSystem)this.particles).reset();
            // Reset is handled here alone and returns null without reaching super.invoke.
            return null;
        } else {
            return super.invoke(name, params);
        }
    }
}

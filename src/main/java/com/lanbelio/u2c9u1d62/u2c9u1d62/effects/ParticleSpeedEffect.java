/*
 * Wraps a rate-based particle emitter, created in the constructor as the effect's scene node, and
 * exposes its settings to scripts through named commands. Each setter forwards one value to one
 * emitter property. setSpeedX sets gravity, setSpeedRangeX sets rotation, setSpeedReverX sets
 * looping, setSpeedY sets scale, setSpeedRangeY sets minimum speed and setSpeedReverY sets
 * enabled. setSpeedZ sets the start size, setSpeedRangeZ the maximum speed, setSpeedReverZ
 * auto-rotation, setParticleColor the colors and setParticleSpeed the delay.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import com.cmcm.gl.engine.c3dengine.particle.ParticleEmitter;
import com.cmcm.gl.engine.c3dengine.particle.ParticleParams;
import com.elbelix.camera.EffectContext;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ParticleSpeedEffect extends BaseEffect{

    public static final String SURVIVAL_DURATION = "survivalDuration";
    public static final String SIZE ="size";
    public static final String MAXIMUM = "maximum";
    /**
     * The same object as the scene node, kept under its parameter type. It is null until
     * createEmitter runs, so the setters depend on construction having finished.
     */
    protected ParticleParams emitter; 
    
    public ParticleSpeedEffect(EffectContext context, int maximum, int survivalDuration, float size) {
        super(context);
        createEmitter(maximum, survivalDuration, size);
    }

    /**
     * Applies the map's properties to the instance through the base helper and casts the result
     * back.
     */
    public static ParticleSpeedEffect parseParams(Map<String, String> map, ParticleSpeedEffect instance) {
        return (ParticleSpeedEffect)applyProperties(map, instance);
    }

    private static final String CMD_SET_SPEED_RANGE_X = "setSpeedRangeX";
    private static final String CMD_SET_SPEED_RANGE_Y = "setSpeedRangeY";
    private static final String CMD_SET_SPEED_RANGE_Z = "setSpeedRangeZ";
    private static final String CMD_SET_PARTICLE_COLOR = "setParticleColor";
    private static final String CMD_SET_PARTICLE_SPEED = "setParticleSpeed";
    private static final String CMD_SET_SPEED_REVER_X = "setSpeedReverX";
    private static final String CMD_SET_SPEED_REVER_Y = "setSpeedReverY";
    private static final String CMD_SET_SPEED_REVER_Z = "setSpeedReverZ";
    private static final String CMD_SET_SPEED_X = "setSpeedX";
    private static final String CMD_SET_SPEED_Y = "setSpeedY";
    private static final String CMD_SET_SPEED_Z = "setSpeedZ";
    
    /**
     * Recognised commands return null and are not passed to the base class, while anything else
     * goes to super. The float commands read params[0].mFValue, the three rever commands read
     * mBValue and setParticleColor reads mIAValue, so each command needs one parameter.
     */
    @Override
    public ParameterObject executeCommand(String command, ParameterObject ...params) {
        if(CMD_SET_SPEED_X.equals(command)){
            setSpeedX(params[0].mFValue);
            return null;
        }else if(CMD_SET_SPEED_RANGE_X.equals(command)){
            setSpeedRangeX(params[0].mFValue);
            return null;
        }else if(CMD_SET_SPEED_REVER_X.equals(command)){
            setSpeedReverX(params[0].mBValue);
            return null;
        }else if(CMD_SET_SPEED_Y.equals(command)){
            setSpeedY(params[0].mFValue);
            return null;
        }else if(CMD_SET_SPEED_RANGE_Y.equals(command)){
            setSpeedRangeY(params[0].mFValue);
            return null;
        }else if(CMD_SET_SPEED_REVER_Y.equals(command)){
            setSpeedReverY(params[0].mBValue);
            return null;
        }else if(CMD_SET_SPEED_Z.equals(command)){
            setSpeedZ(params[0].mFValue);
            return null;
        }else if(CMD_SET_SPEED_RANGE_Z.equals(command)){
            setSpeedRangeZ(params[0].mFValue);
            return null;
        }else if(CMD_SET_SPEED_REVER_Z.equals(command)){
            setSpeedReverZ(params[0].mBValue);
            return null;
        }else if(CMD_SET_PARTICLE_COLOR.equals(command)){
            setParticleColor(params[0].mIAValue);
            return null;
        } else if(CMD_SET_PARTICLE_SPEED.equals(command)) {
            // The float is truncated toward zero, so 2.9 becomes a delay of 2.
            setParticleSpeed((int) params[0].mFValue);
            return null;
        }
        return super.executeCommand(command, params);
    }

    public void setSpeedX(float gravity){
        this.emitter.setGravity(gravity);
    }
    
    public void setSpeedRangeX(float rotation){
        this.emitter.setRotation(rotation);
    }

    public void setSpeedReverX(boolean looping){
        this.emitter.setLooping(looping);
    }
    
    public void setSpeedY(float scale){
        this.emitter.setScale(scale);
    }
    
    public void setSpeedRangeY(float i){
        this.emitter.setMinSpeed(i);
    }
    
    public void setSpeedReverY(boolean enable){
        this.emitter.setEnabled(enable);
    }
    
    public void setSpeedZ(float size){
        this.emitter.setStartSize(size);  
    }
    
    public void setSpeedRangeZ(float i){
        this.emitter.setMaxSpeed(i);
    }
    
    public void setSpeedReverZ(boolean autoRotate){
        this.emitter.setAutoRotate(autoRotate);
    }
    
    public void setParticleColor(int[] colors){
        this.emitter.setColors(colors);
    }

    public void setParticleSpeed(int delay) {
        this.emitter.setDelay(delay);
    }
    
    /**
     * Replaces the scene node with a new emitter that createWithRate builds from maximum,
     * survivalDuration and size, keeps it in emitter and calls next on it once. Calling this again
     * swaps in a new emitter, and later setters affect only the new one.
     */
    public void createEmitter(int maximum, int survivalDuration, float size){
        setSceneNode(ParticleEmitter.createWithRate(maximum, survivalDuration, size));
        emitter = (ParticleEmitter) getSceneNode();
        emitter.next();
    }
    
}

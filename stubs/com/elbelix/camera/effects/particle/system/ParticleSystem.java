/*
 * Stand-in for the particle renderer a theme's Particle2D effect drives: it keeps the settings it
 * is given (applied on commitChanges) and its emitter state; drawing is the mesh's, inert without GL.
 */
package com.elbelix.camera.effects.particle.system;

import com.cmcm.gl.engine.c3dengine.scene.MeshBase;
import com.cmcm.gl.engine.types.Color2;

import java.util.HashMap;

/**
 * A particle system made from a theme image resource on a layer.
 */
public class ParticleSystem extends MeshBase {
    private final HashMap<String, Object> pending = new HashMap<String, Object>();
    private final HashMap<String, Object> settings = new HashMap<String, Object>();
    private final String resourceId;
    private final int layer;
    private boolean emitting;
    private boolean boosting;

    public ParticleSystem(String resourceId, int layer) {
        this.resourceId = resourceId;
        this.layer = layer;
    }

    private void put(String name, Object value) {
        pending.put(name, value);
    }

    /** A setting in force: one given before the last commitChanges. */
    public Object getSetting(String name) {
        return settings.get(name);
    }

    public boolean isEmitting() {
        return emitting;
    }

    /** Puts the settings given since the last commit in force. */
    public void commitChanges() {
        settings.putAll(pending);
        pending.clear();
    }

    public void startEmitter() {
        emitting = true;
    }

    public void startBoosting() {
        boosting = true;
    }

    /** Stops emitting; with immediately, the particles alive go too. */
    public void killAllParticleItems(boolean immediately) {
        emitting = false;
        boosting = false;
    }

    public void resetParticles() {
        boosting = false;
        emitting = true;
    }

    public void setEmitterParticleCount(int value) {
        put("emitterParticleCount", value);
    }

    public void setGeneratorInterval(int value) {
        put("generatorInterval", value);
    }

    public void setGeneratorPercentagePerFrame(float value) {
        put("generatorPercentagePerFrame", value);
    }

    public void setIsParticleCrossFlip(boolean value) {
        put("isParticleCrossFlip", value);
    }

    public void setIsParticleDisappearedIfOutofScreen(boolean value) {
        put("isParticleDisappearedIfOutofScreen", value);
    }

    public void setIsParticleSquareSize(boolean value) {
        put("isParticleSquareSize", value);
    }

    public void setIsTextureDoubleSide(boolean value) {
        put("isTextureDoubleSide", value);
    }

    public void setMaxParticles(int value) {
        put("maxParticles", value);
    }

    public void setParticleAbsAngularSpeedX(float value) {
        put("particleAbsAngularSpeedX", value);
    }

    public void setParticleAbsAngularSpeedXVariance(float value) {
        put("particleAbsAngularSpeedXVariance", value);
    }

    public void setParticleAbsAngularSpeedY(float value) {
        put("particleAbsAngularSpeedY", value);
    }

    public void setParticleAbsAngularSpeedYVariance(float value) {
        put("particleAbsAngularSpeedYVariance", value);
    }

    public void setParticleAbsAngularSpeedZ(float value) {
        put("particleAbsAngularSpeedZ", value);
    }

    public void setParticleAbsAngularSpeedZVariance(float value) {
        put("particleAbsAngularSpeedZVariance", value);
    }

    public void setParticleEndColor(Color2 value) {
        put("particleEndColor", value);
    }

    public void setParticleEndSizeScale(float value) {
        put("particleEndSizeScale", value);
    }

    public void setParticleEndSizeScaleVariance(float value) {
        put("particleEndSizeScaleVariance", value);
    }

    public void setParticleFadingInAnimationTime(int value) {
        put("particleFadingInAnimationTime", value);
    }

    public void setParticleFadingOutAnimationTime(int value) {
        put("particleFadingOutAnimationTime", value);
    }

    public void setParticleFloatingSpeedX(float value) {
        put("particleFloatingSpeedX", value);
    }

    public void setParticleFloatingSpeedXVariance(float value) {
        put("particleFloatingSpeedXVariance", value);
    }

    public void setParticleFloatingSpeedY(float value) {
        put("particleFloatingSpeedY", value);
    }

    public void setParticleFloatingSpeedYVariance(float value) {
        put("particleFloatingSpeedYVariance", value);
    }

    public void setParticleGravityX(float value) {
        put("particleGravityX", value);
    }

    public void setParticleGravityY(float value) {
        put("particleGravityY", value);
    }

    public void setParticleGravityZ(float value) {
        put("particleGravityZ", value);
    }

    public void setParticleHeight(float value) {
        put("particleHeight", value);
    }

    public void setParticleHeightVariance(float value) {
        put("particleHeightVariance", value);
    }

    public void setParticleLifeVariance(float value) {
        put("particleLifeVariance", value);
    }

    public void setParticleLifespan(int value) {
        put("particleLifespan", value);
    }

    public void setParticleStartAlphaMax(int value) {
        put("particleStartAlphaMax", value);
    }

    public void setParticleStartAlphaMin(int value) {
        put("particleStartAlphaMin", value);
    }

    public void setParticleStartColor(Color2 value) {
        put("particleStartColor", value);
    }

    public void setParticleStartPositionXMax(float value) {
        put("particleStartPositionXMax", value);
    }

    public void setParticleStartPositionXMin(float value) {
        put("particleStartPositionXMin", value);
    }

    public void setParticleStartPositionYMax(float value) {
        put("particleStartPositionYMax", value);
    }

    public void setParticleStartPositionYMin(float value) {
        put("particleStartPositionYMin", value);
    }

    public void setParticleStartPositionZMax(float value) {
        put("particleStartPositionZMax", value);
    }

    public void setParticleStartPositionZMin(float value) {
        put("particleStartPositionZMin", value);
    }

    public void setParticleStartRotationMax(float value) {
        put("particleStartRotationMax", value);
    }

    public void setParticleStartRotationMin(float value) {
        put("particleStartRotationMin", value);
    }

    public void setParticleStartSizeScale(float value) {
        put("particleStartSizeScale", value);
    }

    public void setParticleStartSizeScaleVariance(float value) {
        put("particleStartSizeScaleVariance", value);
    }

    public void setParticleStartSpeedXMax(float value) {
        put("particleStartSpeedXMax", value);
    }

    public void setParticleStartSpeedXMin(float value) {
        put("particleStartSpeedXMin", value);
    }

    public void setParticleStartSpeedYMax(float value) {
        put("particleStartSpeedYMax", value);
    }

    public void setParticleStartSpeedYMin(float value) {
        put("particleStartSpeedYMin", value);
    }

    public void setParticleStartSpeedZMax(float value) {
        put("particleStartSpeedZMax", value);
    }

    public void setParticleStartSpeedZMin(float value) {
        put("particleStartSpeedZMin", value);
    }

    public void setParticleType(String value) {
        put("particleType", value);
    }

    public void setParticleWidth(float value) {
        put("particleWidth", value);
    }

    public void setParticleWidthVariance(float value) {
        put("particleWidthVariance", value);
    }
}

/*
 * Loads a sensor-driven model from an asset and feeds it device orientation readings. The
 * constructor loads the model, makes it the scene node, and then registers a listener with the
 * touch manager that hands each non-null reading to the model together with the chosen sensor
 * type.
 */
package com.lanbelio.u2c9u1d62.u2c9u1d62.effects;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.cmcm.gl.engine.c3dengine.effect.model.SensorModel;
import com.elbelix.camera.EffectContext;
import com.elbelix.camera.TouchManager;

import java.util.List;

import theme_engine.script.CommandParser.ParameterObject;

public class SensorTilt extends BaseEffect {
    private SensorModel model;

    public SensorTilt(EffectContext context, String path) {
        super(context);
        this.model = this.loadModel(context, path);
        this.setSceneNode(this.model);
        this.registerSensor();
    }

    private void registerSensor() {
        SensorManager sensorManager = (SensorManager)EngineBase.getAppContext().getSystemService("sensor");
        // -1 is Sensor.TYPE_ALL, so this lists every sensor on the device.
        List<Sensor> sensors = sensorManager.getSensorList(-1);
        // Prefer the rotation vector sensor (11), fall back to gravity (9).
        int type = 9;

        for(int index = 0; index < sensors.size(); ++index) {
            if(sensors.get(index).getType() == 11) {
                type = 11;
                break;
            }
        }

        // Copied into a final local because type is reassigned in the loop, and the anonymous
        // listener can only capture an effectively final variable.
        final int sensorType = type;
        TouchManager.SensorListener listener = new TouchManager.SensorListener() {
            @Override
            public void onSensorChanged(float[] values) {
                if(values != null) {
                    SensorTilt.this.model.applySensorValues(values, sensorType);
                }

            }
        };
        this.sceneContext.getTouchManager().addSensorListener(listener, type);
    }

    private SensorModel loadModel(final EffectContext context, String path) {
        SensorModel loaded = new SensorModel() {
            @Override
            public Bitmap loadBitmap(String name) {
                // Bitmaps that the model names are fetched through the effect's resource loader.
                return SensorTilt.this.context.getResourceLoader().loadBitmap(name);
            }
        };

        try {
            loaded.load(context.getResourceLoader().readAsset(path));
        } catch (Exception e) {
            // A failed load is only printed; the model is still returned and becomes the scene
            // node.
            e.printStackTrace();
        }

        return loaded;
    }

    @Override
    public void drawIfVisible() {
        super.drawIfVisible();
    }

    @Override
    public ParameterObject invoke(String name, ParameterObject... params) {
        return super.invoke(name, params);
    }
}

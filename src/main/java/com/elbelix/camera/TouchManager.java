/*
 * Collects the listeners a running theme registers and passes each incoming event to the listeners
 * of its kind, in the order they were added. A touch goes from listener to listener until it
 * reaches one of the engine's touch listener class whose passThrough is false. Icon drag, desktop
 * effect and lifecycle events reach every listener. Scene-object drag and desktop-effect listeners
 * are wrapped in the nested interfaces so they sit in the same lists. Sensor listeners are
 * registered with the system at once and kept only so release can unregister them; release also
 * empties every list, so later dispatches reach nobody.
 */
package com.elbelix.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.welrovan.theme.engine.listener.DesktopEffectListener;
import com.welrovan.theme.engine.listener.IconDragListener;

import java.util.ArrayList;

/**
 * The listeners of a running theme: touches, sensors, icon drags, the desktop effect and the
 * lifecycle. The session hands each event to the listeners of its kind.
 */
public class TouchManager {

    /** Touches on the theme, in screen pixels. */
    public interface TouchListener {
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(float x, float y);
    }

    /** Values of the sensor type the listener was added for. */
    public interface SensorListener {
        void onSensorChanged(float[] values);
    }

    /** An icon is dragged over the theme. */
    public interface IconDragListener {
        void onStartDrag();

        void onEndDrag();
    }

    /** The launcher's desktop effect runs. */
    public interface DesktopEffectListener {
        void onStart();

        void onEnd();
    }

    /** The theme is created, shown, hidden and destroyed. */
    public interface LifecycleListener {
        void onCreate();

        void onResume();

        void onPause();

        void onDestroy();
    }

    /**
     * Used to look up the sensor service both when a sensor listener is added and when release
     * unregisters it.
     */
    private final Context context;
    private final ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();
    private final ArrayList<IconDragListener> iconDragListeners = new ArrayList<IconDragListener>();
    private final ArrayList<DesktopEffectListener> desktopEffectListeners = new ArrayList<DesktopEffectListener>();
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();
    /**
     * Holds the system-side wrappers that addSensorListener creates, not the caller's
     * SensorListener objects, because the SensorManager only knows the wrappers.
     */
    private final ArrayList<SensorEventListener> sensorListeners = new ArrayList<SensorEventListener>();

    public TouchManager(Context context) {
        this.context = context;
    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public void addIconDragListener(IconDragListener listener) {
        iconDragListeners.add(listener);
    }

    /** A scene object's drag listener, under the same events. */
    public void addIconDragListener(final com.welrovan.theme.engine.listener.IconDragListener listener) {
        // Wraps the engine listener so dispatchIconDrag treats it like any other: onStartDrag
        // forwards to onIconStartDrag and onEndDrag to onIconEndDrag.
        iconDragListeners.add(new IconDragListener() {
            @Override
            public void onStartDrag() {
                listener.onIconStartDrag();
            }

            @Override
            public void onEndDrag() {
                listener.onIconEndDrag();
            }
        });
    }

    public void addDesktopEffectListener(DesktopEffectListener listener) {
        desktopEffectListeners.add(listener);
    }

    /** A scene object's desktop effect listener, under the same events. */
    public void addDesktopEffectListener(final com.welrovan.theme.engine.listener.DesktopEffectListener listener) {
        // Wraps the engine listener the same way for desktop effects: onStart forwards to
        // onDesktopEffectStart and onEnd to onDesktopEffectEnd.
        desktopEffectListeners.add(new DesktopEffectListener() {
            @Override
            public void onStart() {
                listener.onDesktopEffectStart();
            }

            @Override
            public void onEnd() {
                listener.onDesktopEffectEnd();
            }
        });
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    /** Listens to a sensor of the device, while the theme runs. */
    public void addSensorListener(final SensorListener listener, int sensorType) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // When the service or a default sensor of that type is missing, the method returns without
        // registering anything, so the listener never receives values.
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(sensorType);
        if (sensor == null) {
            return;
        }
        SensorEventListener events = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Hands over the event's values array directly; its length and meaning depend on
                // the sensor type.
                listener.onSensorChanged(event.values);
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        };
        // SENSOR_DELAY_GAME asks for a fairly high update rate, suited to animation.
        manager.registerListener(events, sensor, SensorManager.SENSOR_DELAY_GAME);
        sensorListeners.add(events);
    }

    /** A touch with a MotionEvent action (down, move, up); a listener may keep it from later ones. */
    public void dispatchTouch(int action, float x, float y) {
        // The order of addition decides which listener sees a touch first and which can stop it.
        for (int i = 0; i < touchListeners.size(); i++) {
            TouchListener l = touchListeners.get(i);
            if (action == MotionEvent.ACTION_DOWN) {
                l.onTouchDown(x, y);
            } else if (action == MotionEvent.ACTION_MOVE) {
                l.onTouchMove(x, y);
            } else if (action == MotionEvent.ACTION_UP) {
                l.onTouchUp(x, y);
            }
            // The check comes after the call, so a blocking listener still gets the touch itself.
            // An action other than down, move or up calls no method but can still stop the loop
            // here. Example: with A (passThrough true), B (false) and C, A and B get the touch and
            // C does not.
            if (l instanceof com.elbelix.engine.core.touch.TouchListener
                    && !((com.elbelix.engine.core.touch.TouchListener) l).passThrough) {
                return;
            }
        }
    }

    public void dispatchIconDrag(boolean start) {
        // Every listener gets the event; none can stop it.
        for (int i = 0; i < iconDragListeners.size(); i++) {
            if (start) {
                iconDragListeners.get(i).onStartDrag();
            } else {
                iconDragListeners.get(i).onEndDrag();
            }
        }
    }

    public void dispatchDesktopEffect(boolean start) {
        for (int i = 0; i < desktopEffectListeners.size(); i++) {
            if (start) {
                desktopEffectListeners.get(i).onStart();
            } else {
                desktopEffectListeners.get(i).onEnd();
            }
        }
    }

    public void dispatchResume() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onResume();
        }
    }

    public void dispatchPause() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onPause();
        }
    }

    /** Tells the lifecycle listeners of the end and stops the sensors. */
    public void release() {
        // Listeners hear onDestroy before the sensors stop and the lists are cleared, so they can
        // still act during it.
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onDestroy();
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (SensorEventListener l : sensorListeners) {
            manager.unregisterListener(l);
        }
        // Clearing every list makes later dispatch calls do nothing until listeners are added
        // again.
        sensorListeners.clear();
        touchListeners.clear();
        iconDragListeners.clear();
        desktopEffectListeners.clear();
        lifecycleListeners.clear();
    }
}

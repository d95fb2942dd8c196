/*
 * Relays lifecycle and text events to at most one listener: setListener replaces any previous one,
 * and every dispatch method does nothing while no listener is set.
 */
package com.cmcm.gl.engine.c3dengine;

public class EventForwarder
{
    public interface EventListener
    {
        public abstract void onStart();

        public abstract void onPause();

        public abstract void onResume();

        public abstract void onText( String text, int time, int delay, int interval );

        public abstract void onClose();
    }

    /**
     * Single slot; passing null to setListener clears it.
     */
    private EventListener listener;

    public void dispatchStart()
    {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void setListener( EventListener listener )
    {
        this.listener = listener;
    }

    /**
     * Passes the four arguments through unchanged; what they mean is left to the listener.
     */
    public void dispatchText( String text, int time, int delay, int interval )
    {
        if (listener != null) {
            listener.onText(text, time, delay, interval);
        }
    }

    public void dispatchPause()
    {
        if (listener != null) {
            listener.onPause();
        }
    }

    public void dispatchResume()
    {
        if (listener != null) {
            listener.onResume();
        }
    }

    public void dispatchClose()
    {
        if (listener != null) {
            listener.onClose();
        }
    }
}

package com.cmcm.gl.engine.debug;

import com.cmcm.gl.engine.LogListener;

/**
 * Logging sink; output is disabled.
 */
public class LogSink {
	/**
	 * The listener is not stored, so it is never called.
	 */
	public LogSink(LogListener listener) {
	}

	public void log(String text) {
	}
}

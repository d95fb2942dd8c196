/*
 * Wraps android.util.Log so that every tag carries the "CMLTheme: " prefix and messages below a
 * static threshold are dropped. Each method compares logLevel with its own level constant. It
 * returns 0 when the message is filtered, or else the value the Log call returns. The varargs
 * overloads run String.format before logging. The single-string and Throwable overloads log the
 * text as given and turn a null message into an empty string.
 */
package com.telbenex.base.util;

import android.util.Log;

public class CmlThemeLog {

    /**
     * The level values equal the android.util.Log priorities, from VERBOSE 2 up to ASSERT 7.
     */
    public static final int LEVEL_DEBUG = 3;

    public static final int LEVEL_INFO = 4;

    public static final int LEVEL_WARN = 5;

    public static final int LEVEL_ERROR = 6;

    public static final int LEVEL_VERBOSE = 2;

    public static final int LEVEL_ASSERT = 7;

    /**
     * This value is higher than every priority, so with it set every method returns 0 without
     * logging.
     */
    public static final int LEVEL_OFF = 65535;

    /**
     * This value is lower than every priority, so no message is filtered.
     */
    public static final int LEVEL_ALL = 0;

    public static final boolean DEBUG_ENABLED = false;

    private static final String TAG_PREFIX = "CMLTheme: ";

    /**
     * This threshold is shared by all methods. A call logs only when logLevel is at most its own
     * level, so the default of 2 lets every level through.
     */
    private static int logLevel = 2;

    /**
     * The new threshold applies to every later call. Example: setLogLevel(LEVEL_WARN) makes info
     * and debug return 0, while warn and error still log.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * format must not be null because it goes straight to String.format. Formatting is skipped
     * entirely when the level is filtered.
     */
    public static int info(String className, String format, Object... args) {
        if (logLevel <= LEVEL_INFO) {
            final String msg = String.format(format, args);
            return Log.i(TAG_PREFIX + className, msg);
        }
        return 0;
    }

    public static int error(String className, String format, Object... args) {
        if (logLevel <= LEVEL_ERROR) {
            final String msg = String.format(format, args);
            return Log.e(TAG_PREFIX + className, msg);
        }
        return 0;
    }

    /**
     * The stack trace of e is handed to Log.e along with the message, which defaults to empty.
     */
    public static int error(String className, Exception e, String message) {
        if (logLevel <= LEVEL_ERROR) {
            if (message == null) {
                message = "";
            }
            return Log.e(TAG_PREFIX + className, message, e);
        }
        return 0;
    }

    public static int warn(String className, String format, Object... args) {
        if (logLevel <= LEVEL_WARN) {
            final String msg = String.format(format, args);
            return Log.w(TAG_PREFIX + className, msg);
        }
        return 0;
    }

    /**
     * The text is logged verbatim, so a '%' in it is not treated as a format specifier.
     */
    public static int verbose(String className, String format) {
        if (logLevel <= LEVEL_VERBOSE) {
            if (format == null) {
                format = "";
            }
            return Log.v(TAG_PREFIX + className, format);
        }
        return 0;
    }

    public static int debug(String className, String format, Object... args) {
        if (logLevel <= LEVEL_DEBUG) {
            final String msg = String.format(format, args);
            return Log.d(TAG_PREFIX + className, msg);
        }
        return 0;
    }

    /**
     * This is the non-formatting twin of the varargs info, so a literal '%' is safe here.
     */
    public static int info(String className, String format) {
        if (logLevel <= LEVEL_INFO) {
            if (format == null) {
                format = "";
            }
            return Log.i(TAG_PREFIX + className, format);
        }
        return 0;
    }

    public static int error(String className, String format) {
        if (logLevel <= LEVEL_ERROR) {
            if (format == null) {
                format = "";
            }
            return Log.e(TAG_PREFIX + className, format);
        }
        return 0;
    }

    /**
     * This works like the Exception overload but accepts any Throwable.
     */
    public static int error(String className, String message, Throwable throwable) {
        if (logLevel <= LEVEL_ERROR) {
            if (message == null) {
                message = "";
            }
            return Log.e(TAG_PREFIX + className, message, throwable);
        }
        return 0;
    }

    public static int warn(String className, String format) {
        if (logLevel <= LEVEL_WARN) {
            if (format == null) {
                format = "";
            }
            return Log.w(TAG_PREFIX + className, format);
        }
        return 0;
    }

    public static int debug(String className, String format) {
        if (logLevel <= LEVEL_DEBUG) {
            if (format == null) {
                format = "";
            }
            return Log.d(TAG_PREFIX + className, format);
        }
        return 0;
    }

    /**
     * A null throwable is passed on to Log.d as it is.
     */
    public static int debug(String className, String message, Throwable throwable) {
        if (logLevel <= LEVEL_DEBUG) {
            if (message == null) {
                message = "";
            }
            return Log.d(TAG_PREFIX + className, message, throwable);
        }
        return 0;
    }

    public static int warn(String className, String message, Throwable throwable) {
        if (logLevel <= LEVEL_WARN) {
            if (message == null) {
                message = "";
            }
            return Log.w(TAG_PREFIX + className, message, throwable);
        }
        return 0;
    }
}

/*
 * format prepends one fixed prefix, and each level method sends the formatted text to the matching
 * android.util.Log level. formatMessage returns exactly what format returns.
 */
package com.amazon.alexa.vsk.clientlib;

/**
 * The client library's log: its lines go to Android's log under the caller's tag, marked as the
 * library's.
 */
final class Log {
    private static final String PREFIX = "[VSK] ";

    /**
     * Example: "ready" becomes "[VSK] ready".
     */
    static String format(String message) {
        return PREFIX + message;
    }

    static String formatMessage(String message) {
        return format(message);
    }

    /**
     * print logs at info level, exactly as info does.
     */
    static void print(String tag, String message) {
        android.util.Log.i(tag, format(message));
    }

    static void debug(String tag, String message) {
        android.util.Log.d(tag, format(message));
    }

    static void info(String tag, String message) {
        android.util.Log.i(tag, format(message));
    }

    static void warn(String tag, String message) {
        android.util.Log.w(tag, format(message));
    }

    static void error(String tag, String message) {
        android.util.Log.e(tag, format(message));
    }
}

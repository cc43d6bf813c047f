package com.amazon.alexa.vsk.clientlib;

/**
 * The client library's log: messages go to the Android log under the caller's tag, marked as the
 * library's.
 */
final class Log {

    private static final String PREFIX = "[AlexaClientLib] ";

    private Log() {
    }

    static String formatMessage(String message) {
        return PREFIX + message;
    }

    static String format(String message) {
        return formatMessage(message);
    }

    static void debug(String tag, String message) {
        android.util.Log.d(tag, formatMessage(message));
    }

    static void info(String tag, String message) {
        android.util.Log.i(tag, formatMessage(message));
    }

    static void print(String tag, String message) {
        android.util.Log.i(tag, formatMessage(message));
    }

    static void warn(String tag, String message) {
        android.util.Log.w(tag, formatMessage(message));
    }

    static void error(String tag, String message) {
        android.util.Log.e(tag, formatMessage(message));
    }
}

/*
 * Keeps crash context in memory and writes everything to the Android log under one tag.
 * setCustomKey and setUserId only store values; they appear only in the line that logException
 * writes. All methods are static for Java callers, and the map and the volatile field let any
 * thread call them.
 */
package com.symerex.client.crashlytics

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's crash reporting: keys that describe the session, the user id, and the exceptions and
 * messages worth reporting, written to the device log.
 */
object Crashlytics {
    private const val TAG = "Crashlytics"
    private val keys = ConcurrentHashMap<String, String>()
    @Volatile private var userId: String? = null

    @JvmStatic fun setCustomKey(key: String, value: Any?) {
        // A null value is stored as the text "null", and a repeated key replaces the earlier
        // value.
        keys[key] = value.toString()
    }

    @JvmStatic fun setUserId(id: String?) {
        userId = id
    }

    @JvmStatic fun log(message: String?) {
        // A null message is logged as an empty line.
        Log.i(TAG, message ?: "")
    }

    @JvmStatic fun logException(t: Throwable?) {
        // A null throwable writes nothing.
        if (t != null) Log.w(TAG, "non-fatal (user $userId, $keys)", t)
    }

    /**
     * Behaves exactly as logException.
     */
    @JvmStatic fun recordException(t: Throwable?) = logException(t)
}

/*
 * One process-wide instance, reached through getInstance, holds the offset; the code that learns
 * the server time sets delta, and every time reader adds it. The time methods don't consult
 * isRunning; they add delta either way.
 */
package com.symerex.client.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The clock the app reads the time from: the device clock corrected by [delta], the server time
 * minus the device time in milliseconds (0 until the server's time is known). It runs while the app
 * is in the foreground (started and stopped with it).
 */
class ServerClock private constructor() {
    /**
     * Volatile, so every thread sees a new offset at once without locking.
     */
    @JvmField @Volatile var delta: Long = 0L
    @Volatile var isRunning: Boolean = false
        private set

    fun start() { isRunning = true }
    fun stop() { isRunning = false }

    /**
     * For example, a device time of 1,000,000 ms with a delta of -2,500 gives 997,500.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis() + delta
    fun getCurrentTimeMillis(): Long = currentTimeMillis()
    fun getTimeMillis(): Long = currentTimeMillis()
    fun getServerTime(): Long = currentTimeMillis()
    fun now(): Long = currentTimeMillis()

    /** Date, time and time-zone changes: formats are rebuilt for the new zone. */
    class TimeChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = TimeUtils.refresh()
    }

    companion object {
        private val instance = ServerClock()
        @JvmStatic fun getInstance(): ServerClock = instance
    }
}

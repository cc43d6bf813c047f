/*
 * Receives background and foreground transitions, each flagged as transient or not.
 */
package com.symerex.client.connect.core.lifecycle

interface LifecycleCallback {
    fun onBackground(isTransient: Boolean)

    fun onForeground(isTransient: Boolean, wasBackground: Boolean)
}

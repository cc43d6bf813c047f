/*
 * Holds the log tag, taken from ActivityLifecycleFilter's simple class name.
 */
package com.symerex.client.connect.core.lifecycle

object LifecycleFilterTag {
    val TAG: String = ActivityLifecycleFilter::class.java.simpleName
}

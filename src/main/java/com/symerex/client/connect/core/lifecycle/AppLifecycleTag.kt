/*
 * Holds the log tag, taken from AppLifecycle's simple class name.
 */
package com.symerex.client.connect.core.lifecycle

object AppLifecycleTag {
    val TAG: String = AppLifecycle::class.java.simpleName
}

/*
 * A single start() hook; the interface holds no state and defines no way to stop.
 */
package com.symerex.client.connect.core.util

/**
 * A memory leak detector that debug variants ship as com.symerex.client.connect.mobile.util.LeakWatcher;
 * the app starts it when the variant has one.
 */
interface LeakWatcher {
    fun start()
}

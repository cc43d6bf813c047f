/*
 * Function object that returns the lifecycle's current activity on each call, which may be null.
 */
package com.symerex.client.connect.core.lifecycle

import android.app.Activity

internal class AppLifecycleOnResumeTaskHandler1 (private val lifecycle: AppLifecycle) : () -> Activity? {
    override fun invoke(): Activity? {
        return this.lifecycle.getCurrentActivity()
    }
}

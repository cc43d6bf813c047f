/*
 * Answers a network error alert: cancelling broadcasts an app close, while retrying resumes the
 * lifecycle's current activity. A retry does nothing when no activity is current.
 */
package com.symerex.client.connect.core.lifecycle

import app.error.NetworkErrorAlert
import com.symerex.client.connect.core.util.ContentUtils

class LifecycleRetryListener(private val lifecycle: AppLifecycle) : NetworkErrorAlert.RetryListener {
    override fun onCancel() {
        ContentUtils.sendCloseAppBroadcast()
    }

    override fun onRetry() {
        val currentActivity = this.lifecycle.getCurrentActivity()
        if (currentActivity != null) {
            this.lifecycle.resumeActivity(currentActivity)
        }
    }
}

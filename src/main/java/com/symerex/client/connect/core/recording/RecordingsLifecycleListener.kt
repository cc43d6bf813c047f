/*
 * Reacts to the app going to the background or foreground by stopping or restarting the handler's
 * quota listening, usage summary load, polling and RecordingManager loaders. Going to the
 * background tears work down only when logged in. Coming to the foreground always resubscribes to
 * quota changes, and restarts the rest only when logged in. Both paths end by storing the current
 * session id, which the next foreground compares to decide whether a refresh is in progress.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.RefreshAction
import com.symerex.client.connect.core.login.LoginStatus

/**
 * [LifecycleCallback] implementation for recording lifecycle events
 *
 */
class RecordingsLifecycleListener(val handler: RecordingsRefreshPolicyHandler) : LifecycleCallback {

    override fun onBackground(isComingFromSaveInstanceState: Boolean) {
        // When logged out nothing is paused, but the session id is still stored below.
        if (handler.loginController.loginStatus == LoginStatus.LoggedIn) {
            EventLogger.getInstance().logDebug("RecordingsRefreshPolicyHandler", "app backgrounded, pause recording loader")

            //stop listening to quota changes
            handler.quotaSubscription?.unsubscribe()

            //cancel recording summary load
            handler.rxJava3Subscription?.unsubscribe()

            //pause the recording loader and the scheduled episode loader
            if (RecordingManager.initialized) {
                RecordingManager.recordingLoader.pause()
                val scheduledEpisodeLoader = RecordingManager.scheduledEpisodeLoader
                if (scheduledEpisodeLoader.isLoading) {
                    // The batch is marked paused only while loading; onForeground looks for this
                    // flag before requesting the next batch.
                    scheduledEpisodeLoader.batchSubject?.paused = true
                }
            }

            //stop polling for recording update
            handler.pollingSubscription?.unsubscribe()
        }

        handler.lastLifecycleState = handler.appLifecycleMonitor.sessionIdString
    }

    override fun onForeground(isFromSaveInstanceState: Boolean, isUIForeground: Boolean) {

        //re-start listening to quota changes
        handler.quotaSubscription?.unsubscribe()
        // Unsubscribing first means a repeated foreground never leaves two quota subscriptions
        // active.
        handler.quotaSubscription =
            handler.recordingManager.getQuotaChangePublisher().subscribe { handler.recordingQuotaChangeAction(it) }

        if (handler.loginController.loginStatus === LoginStatus.LoggedIn) {

            //a refresh is in progress when the lifecycle id changed since the last stored state
            val currentLifecycleId = handler.appLifecycleMonitor.sessionIdString
            // Returning within the session stored at background gives false; a new session id
            // gives true.
            handler.refreshInProgress = currentLifecycleId != handler.lastLifecycleState

            EventLogger.getInstance().logDebug("RecordingsRefreshPolicyHandler", "app foregrounded, resume recording loader")

            handler.rxJava3Subscription?.unsubscribe()
            // The summary is reloaded with force, and errors are dropped by the empty handler.
            handler.rxJava3Subscription = handler.recordingManager.loadRecordingUsageSummary(force = true)
                .subscribe(RefreshAction(2), { _: Throwable -> })

            //restart list refresh polling and any paused scheduled episode loading
            if (RecordingManager.initialized) {
                RecordingManager.recordingLoader.resume()
                val scheduledEpisodeLoader = RecordingManager.scheduledEpisodeLoader
                if (scheduledEpisodeLoader.isLoading) {
                    val batchSubject = scheduledEpisodeLoader.batchSubject
                    // Only a batch paused on background is resumed, and requestNext asks for one
                    // more batch.
                    if (batchSubject != null && batchSubject.paused) {
                        batchSubject.paused = false
                        batchSubject.requestNext()
                    }
                }
            }
            handler.startRecordingRefreshPolling()
        }
        handler.lastLifecycleState = handler.appLifecycleMonitor.sessionIdString

    }

}

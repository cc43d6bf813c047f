/*
 * Decides when to reload all recordings. The reload can be triggered three ways: direct calls, a
 * periodic poll, and quota change events from RecordingManager subscribed in init. Every trigger
 * goes through refreshRecordings. It compares the time elapsed since lastRefreshTime with either
 * the configured interval or one minute, and it skips work while disaster recovery is in progress.
 * lastRefreshTime is the shared state, and it changes only when a reload completes.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.util.TimeUtils
import rx.Subscription
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Handles the refresh policy for loading all recordings.
 */
class RecordingsRefreshPolicyHandler(
    internal val recordingManager: RecordingManager,
    private val disasterRecoveryManager: DisasterRecoveryManager,
    private val clientConfig: ClientConfig,
    private val useConfiguredInterval: Boolean,
    internal val loginController: LoginController) {
    internal val appLifecycleMonitor: SessionManager
    /**
     * Elapsed-time mark of the last completed reload; starting at 0 lets the first call refresh as
     * soon as the elapsed clock passes the interval.
     */
    internal var lastRefreshTime: Long
    /**
     * Holds the periodic poll started by startRecordingRefreshPolling, so that it can be
     * unsubscribed.
     */
    internal var pollingSubscription: Subscription? = null
    internal var rxJava3Subscription: Subscription? = null
    internal var quotaSubscription: Subscription? = null
    internal var refreshInProgress: Boolean = false
    internal var lastLifecycleState: String

    /**
     * Runs for each quota change event: it refreshes without the usage summary, still subject to
     * the interval check, and logs any failure.
     */
    internal val recordingQuotaChangeAction: (QuotaChangeModel) -> Unit = {
        refreshRecordings(null, false).subscribe(
                { refreshInProgress = false },
                { error -> EventLogger.getInstance().logError("RecordingsRefreshPolicyHandler", "Error loading all recordings: $error") })

    }

    init {
        lastRefreshTime = 0
        appLifecycleMonitor = SessionManager.getInstance()
        val appLifecycle = AppManager.appLifecycle
        lastLifecycleState = appLifecycleMonitor.sessionIdString
        appLifecycle.addListener(RecordingsLifecycleListener(this))
        // Links quota change events to refreshRecordings for this handler's lifetime; the
        // subscription is kept in quotaSubscription.
        quotaSubscription = recordingManager.getQuotaChangePublisher().subscribe { recordingQuotaChangeAction(it) }
    }

    /**
     * Reloads all recordings once the refresh interval has passed, optionally merged with a reload of the usage summary
     */
    fun refreshRecordings(locationType: String?, limitRefreshBasedOnQuota: Boolean): Completable {
       if (useConfiguredInterval) {
            // The config value is in seconds. For example, 300 becomes 300000 ms: with
            // lastRefreshTime 100000, a call at 450000 (gap 350000) reloads, while one at 350000
            // does not.
            val policy = clientConfig.getLong("manage_recordings_refresh_policy_sec") * 1000
            if (TimeUtils.elapsedTimeMillis() - lastRefreshTime > policy && !disasterRecoveryManager.isRecovering) {
                // Nothing runs until the returned Completable is subscribed, and the load itself
                // is subscribed on the IO scheduler.
                var b = recordingManager.recordingLoader.loadAllRecordings()
                        .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                        .subscribeOn(Schedulers.io())
                if (limitRefreshBasedOnQuota) {
                    // mergeWith runs both loads concurrently and completes only when both
                    // complete; an error from either fails the whole result.
                    b = b.mergeWith(recordingManager.loadRecordingUsageSummary(locationType))
                }
                // Set only on completion, so a failed reload leaves lastRefreshTime unchanged and
                // the next call tries again.
                return b.doOnCompleted { lastRefreshTime = TimeUtils.elapsedTimeMillis() }
            } else {
                EventLogger.getInstance().logDebug("RecordingsRefreshPolicyHandler", "Refresh wasn't needed, returning complete")
                return Completable.complete()
            }
        } else if (TimeUtils.elapsedTimeMillis() - lastRefreshTime > 1 * 60 * 1000 /*1 minute*/ && !disasterRecoveryManager.isRecovering) {
            var b = recordingManager.recordingLoader.loadAllRecordings()
                    .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                    .subscribeOn(Schedulers.io())
            if (limitRefreshBasedOnQuota) {
                b = b.mergeWith(recordingManager.loadRecordingUsageSummary(locationType))
            }
            return b.doOnCompleted { lastRefreshTime = TimeUtils.elapsedTimeMillis() }
        } else {
            EventLogger.getInstance().logDebug("RecordingsRefreshPolicyHandler", "Refresh wasn't needed, returning complete")
            return Completable.complete()
        }
    }

    /**
     * Polls for a recordings refresh at the interval set in the client config
     */
    fun startRecordingRefreshPolling() {
        val busyCheckFrequency = clientConfig.getLong("recordings_refresh_policy_sec")
        // The initial delay equals the period, so the first check comes one period after start,
        // for example 60 seconds for a config of 60.
        val checkRegularly = Observable.interval(busyCheckFrequency, busyCheckFrequency, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
        pollingSubscription = checkRegularly.subscribe({
            // Each tick only calls refreshRecordings, whose interval check decides whether a load
            // happens. Failures are logged per tick and do not stop the poll.
            refreshRecordings(null, false).subscribeOn(Schedulers.io()).subscribe({}, { error -> EventLogger.getInstance().logError("RecordingsRefreshPolicyHandler", "Refresh failed with error: $error" ) })
        }, { })
    }
}

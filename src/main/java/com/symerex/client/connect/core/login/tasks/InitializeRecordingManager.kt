/*
 * A sequencer task that initializes the RecordingManager with services taken from the dependency
 * graph, the session helper and client config. If an active profile id exists, it then starts a
 * recordings refresh on an IO thread. It completes right after subscribing, without waiting for
 * the refresh. An empty profile id fails the task instead, though initialization has already run
 * by then. isCompleted reports done when the recordings feature flag is off or RecordingManager is
 * already initialized.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import app.di.DependencyComponent
import rx.schedulers.Schedulers

class InitializeRecordingManager(
    private val recordingManager: RecordingManager,
    private val authController: AuthController,
    private val profileManager: ProfileManager,
    private val recordingsRefreshPolicyHandler: RecordingsRefreshPolicyHandler,
    private val sharedPrefsManager: PreferencesManager,
    context: Context
) : SequencerTask(context) {

    companion object {
        private const val TAG = "InitializeRecordingManagerTask"

        /** Logs that the launch refresh of the recordings went through. */
        @JvmStatic
        fun logRecordingsRefreshed() {
            // This is the same message the refresh's success callback in execute logs.
            EventLogger.getInstance().logInfo(TAG, "Recordings refreshed!")
        }
    }

    override fun execute() {
        val dependencyComponent = AppManager.dependencies as DependencyComponent
        // The graph's profile manager is passed here, while the profile id check below uses the
        // constructor's profileManager.
        recordingManager.initialize(
            AppManager.sessionHelper.restConnector.getGuideServices(),
            authController,
            dependencyComponent.appComponent.recordingStorageProvider.get(),
            CoreServices.getClientConfig().getBoolean("use_recording_endpoint_v5_3"),
            dependencyComponent.restConnectorProvider.get().getNewService(AggregatorAPI::class.java),
            dependencyComponent.profileManager,
            VendingManager.getInstance(),
            sharedPrefsManager
        )
        val profileId = profileManager.activeProfileId

        // A null or empty id goes to the error branch.
        if (StringUtils.isNotEmpty(profileId)) {
            EventLogger.getInstance().logInfo(TAG, "refreshing recordings")
            // Refresh is requested with the "launch_sequence" label and true as its second
            // argument.
            recordingsRefreshPolicyHandler.refreshRecordings("launch_sequence", true)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { EventLogger.getInstance().logInfo(TAG, "Recordings refreshed!") },
                    { throwable ->
                        EventLogger.getInstance().logError(TAG, "Error refreshing recordings: $throwable")
                        // Failures are only logged; the task has already completed by then.
                        EventLogger.getInstance().logError(TAG, ExceptionFormatter.getStackTraceString(throwable))
                    }
                )
            // Completed right after subscribing, not after the refresh ends.
            taskComplete()
        } else {
            taskError(Throwable("Error initializing recording manager - invalid profile id"))
        }
    }

    override fun isCompleted(): Boolean {
        // Either a disabled feature or an already-initialized manager counts as done.
        return !FeatureFlags.enableRecordings || RecordingManager.initialized
    }
}

/*
 * Holds the profile manager and login controller, both taken from the app's DependencyComponent
 * when the ViewModel is built. If recordings are enabled and the recording quota type is ZERO, it
 * also starts loading the recording usage summary. Results go to an ActionDispatcher, and errors
 * reach UsageSummaryErrorLogger through a KotlinFunctionAdapter. The resulting subscription is
 * kept so that onCleared can cancel it and drop the reference when the ViewModel is discarded.
 */
package com.symerex.client.connect.tv.settings

import androidx.lifecycle.ViewModel
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.location.ActionDispatcher
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import rx.Subscription

class SettingsViewModel : ViewModel() {
    val profileManager: ProfileManager
    val loginController: LoginController
    var recordingSubscription: Subscription? = null

    override fun onCleared() {
        super.onCleared()
        // Cancels an in-flight usage-summary load so that it does not deliver after the ViewModel
        // is gone.
        recordingSubscription?.unsubscribe()
        recordingSubscription = null
    }

    init {
        val dependencies = AppManager.dependencies as DependencyComponent
        val recordingsManager = dependencies.getRecordingManager()
        profileManager = dependencies.getProfileManager()
        loginController = dependencies.getLoginController()
        recordingSubscription?.apply { unsubscribe() }

        // The quota check compares identity against the enum constant; the load starts only when
        // both conditions hold, otherwise recordingSubscription stays null.
        if (FeatureFlags.enableRecordings && RecordingManager.getQuotaType() === QuotaType.ZERO) {
            recordingSubscription = recordingsManager.loadRecordingUsageSummary()
                .subscribe(
                    ActionDispatcher(5),
                    KotlinFunctionAdapter(UsageSummaryErrorLogger, 23)
                )
        }
    }
}

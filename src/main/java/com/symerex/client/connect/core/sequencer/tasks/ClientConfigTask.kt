/*
 * Loads the client config and copies selected values into the rest of the app. With no network it
 * applies the values ClientConfig already holds. Otherwise it loads first and applies from the
 * load callback, or fails the task through taskError if loading fails. Applying stores the
 * device-specific session length in preferences, sets the auth refresh mode, calls taskComplete
 * and then switches the REST URL's 5.2 thumbnail API use.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestURL

/**
 * Task to trigger loading of Client Config, and apply the updated properties.
 */
class ClientConfigTask(context: Context, val clientConfig: ClientConfig) : SequencerTask(context) {
    val className = ClientConfigTask::class.java.simpleName
    fun applyClientConfig() {
        // TV devices read tv_session_length_minutes and others read mobile_session_length_minutes;
        // the preference write below uses the same key.
        val sessionKey = if (AppManager.isTvDevice) "tv_session_length_minutes" else "mobile_session_length_minutes"
        val sessionLength = clientConfig.getInt(sessionKey)

        val dataSource = PreferencesManager.getInstance()
        val prefsKey = if (AppManager.isTvDevice) "tv_session_length_minutes" else "mobile_session_length_minutes"
        // commit writes synchronously before the auth and REST settings change.
        dataSource.editor.putInt(prefsKey, sessionLength).commit()

        val dependencies: DependencyComponent = AppManager.dependencies as DependencyComponent
        dependencies.authController.authConfig.useRefactoredRefreshLogic = clientConfig.getBoolean("support_single_pass_auth")
        // This runs before the REST URL is updated, and in the offline path execute calls
        // taskComplete again right after this method returns.
        taskComplete()
        val restUrl: MobiRestURL = AppManager.sessionHelper.restUrl
        // This value is read through CoreServices rather than the injected clientConfig, and a
        // null value counts as false.
        val usesVidlessApi = CoreServices.getClientConfig().getBoolean("use_vidless_thumbnail_api_v5_2")
        restUrl.setUses52Api(usesVidlessApi != null && usesVidlessApi)
    }

    override fun execute() {
        if (!(AppManager.dependencies as DependencyComponent).networkManager.isNetworkAvailable) {
            applyClientConfig()
            taskComplete()
            return
        }
        val listener = object : ClientConfig.InitCallback {
            override fun onCompleted() {
                EventLogger.getInstance().logDebug(className, "LoadClientConfig: taskComplete")
                applyClientConfig()
            }

            override fun onError(e: Throwable) {
                EventLogger.getInstance().logError("Startup Sequence", "Failed to load Client Config $e ")
                taskError(e)
            }
        }
        // context!! throws if the task has no context.
        clientConfig.load(context!!, listener)
    }

    override fun isCompleted(): Boolean {
        return false
    }
}

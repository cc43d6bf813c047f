/*
 * Prepares the event logger and posts an app launch event. If logging is not yet initialized, it
 * fills the shared event context with app, profile and device info, makes sure an anonymous user
 * id exists in preferences, marks logging as initialized and may subscribe a Countly subscriber.
 * It then resolves an account id, sets first-launch status from the stored last launched version,
 * records in-home state and posts AppLaunchEvent before calling taskComplete.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.playback5.CountlySubscriber
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.applifecycle.AppLaunchEvent
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import java.util.Locale
import java.util.UUID

class AppLaunchTask(context: Context?, authController: AuthController, val logger: EventLogger) : SequencerTask(context) {
    override fun execute() {
        if (!logger.isLoggingInitialized) {
            if (!logger.isLoggingInitialized) {
                // A null carrier or base path becomes an empty string, and the language is the
                // English display name of the "en" locale.
                EventLogger.getInstance().eventContext.setAppInfo(ClientConfigValues.carrier ?: "", ClientConfigValues.getBasePath() ?: "", Locale("en").getDisplayLanguage(Locale.ENGLISH))
                EventLogger.getInstance().eventContext.setProfileInfo()
                // context!! throws if the task was built with a null context.
                EventLogger.getInstance().eventContext.setDeviceInfo(context!!, AppManager.getDeviceTypeGaLabel())
                val preferencesManager = PreferencesManager.getInstance()
                // Only a missing or empty id gets a new random UUID, so an existing id is kept
                // across launches; apply writes asynchronously.
                if ("" == preferencesManager.preferences.getString("anonymous_user_id", "")) {
                    val editor = preferencesManager.editor
                    editor.putString("anonymous_user_id", UUID.randomUUID().toString())
                    editor.apply()
                }
                // The flag is set before the Countly check, so later calls with the same logger
                // skip the whole setup block.
                logger.isLoggingInitialized = true
                // Subscribes under key "c" only when the client config flag enable_countly_logging
                // is true.
                if ((AppManager.dependencies as DependencyComponent).clientConfig.getBoolean("enable_countly_logging")) {
                    logger.subscribe("c", CountlySubscriber())
                }
            }
        }
        val dataSource = (AppManager.dependencies as DependencyComponent).preferencesManager
        val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
        var accountId = profileManager.getActiveProfileAccountId()
        // Falls back to the stored pref_current_account_id, then to "NA" when that is missing too.
        if (!StringUtils.isNotEmpty(accountId)) {
            accountId = dataSource.preferences.getString("pref_current_account_id", "NA")
        }

        // The "UNKNOWN" default marks a version never stored and maps to an empty string, which
        // the check below treats as a fresh install; this task only reads the key and never writes
        // it.
        val mLastLaunchedVersion: String?
        mLastLaunchedVersion = if (dataSource.preferences.getString("LAST_LAUNCHED_APP_VERSION", "UNKNOWN") == "UNKNOWN") {
            ""
        } else {
            dataSource.preferences.getString("LAST_LAUNCHED_APP_VERSION", "UNKNOWN")
        }
        val appLaunchInfo = logger.appLaunchInfo
        if (//Never launched before - fresh install
            StringUtils.isEmpty(mLastLaunchedVersion)) {
            appLaunchInfo.FirstLaunch = "yes"
            // On a first launch any stored app_launch_type is removed with a synchronous commit.
            dataSource.editor.remove("app_launch_type").commit()
        } else {
            appLaunchInfo.FirstLaunch = "no"
        }
        if (profileManager.isUserInHome) {
            EventLogger.getInstance().eventContext.setInHome("yes")
        } else {
            EventLogger.getInstance().eventContext.setInHome("no")
        }
        // The account id may be "NA" here if neither the profile nor preferences held one.
        EventLogger.getInstance().eventContext.updateMobiAccountID(accountId)
        logger.postEvent(AppLaunchEvent())
        appLaunchInfo.AppLaunchDurationSecs = ""
        taskComplete()
    }

    /**
     * Returns false on every call, so the task never reports itself as already done.
     */
    override fun isCompleted(): Boolean {
        return false
    }
}

/*
 * Runs at launch to record upgrade analytics, mark first launch, and ask the server whether this
 * app version may keep running. UpgradeState reads the current version name and the last launched
 * version from preferences. UpgradeCheckFetcher builds the request against one of two CoreAPI
 * endpoints. execute subscribes to that request and branches on the returned action: "allow", an
 * empty action or an empty url complete the task; "deny" and "shutdown" show a dialog; any other
 * action opens the upgrade page. The task completes through taskComplete, from the allow branch,
 * the error handler, or a FORCE_UPGRADE_CANCELLED local broadcast. isCompleted returns true up
 * front for a chameleon operator or when the network is down.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import alert.AlertBase
import alert.ErrorAlert
import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeFinishedEvent
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.AppUpdateHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.UpgradeCheck
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.config.AppConfig
import strings.StringProvider
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import app.navigation.Navigator
import app.navigation.AppNavigator as UpgradeNavigator
import interop.RxInterop

import java.util.Locale

/**
 * Checks whether an upgrade of the application is available and starts the upgrade flow
 * when the server requires one.
 */
class AppVersionCheckTask(context: Context,
                          private val upgradeLogger: LocalBroadcastManager,
                          private val upgradeDetails: AppUpdateHelper,
                          private val clientDictionary: StringProvider,
                          analytics: UpgradeNavigator,
                          private val eventLogger: EventLogger,
                          private val upgradeCheckFetcher: UpgradeCheckFetcher,
                          private val upgradeState: UpgradeState): SequencerTask(context) {

    private val analytics: Navigator = analytics

    /**
     * Holder for information required to determine if a mandatory or optional app upgrade should
     * take place.
     */
    class UpgradeState(val preferences: PreferencesManager,
                       val analytics: EventLogger,
                       appInfo: AndroidAppInfo) {

        /**
         * Read once, when the state object is built.
         */
        val currentVersion = appInfo.getVersionName()

        /**
         * Empty until execute stores the upgrade duration in seconds, as a string. It is then
         * passed as the action argument of every upgradeInfo.update call.
         */
        var upgradeAction = ""

        /**
         * "UNKNOWN" comes back when no version was ever saved, as on a first launch or after the
         * preferences were cleared.
         */
        val lastLaunchedVersion = preferences.preferences.getString("LAST_LAUNCHED_APP_VERSION",
                "UNKNOWN")
        /**
         * Maps the "UNKNOWN" default to an empty string. execute treats that empty string as a
         * first launch.
         */
        val previousVersion =
                if (lastLaunchedVersion != "UNKNOWN") {
                    lastLaunchedVersion
                } else {
                    ""
                }
    }

    /**
     * Component responsible for fetching information that [AppVersionCheckTask] will use
     * to determine if an upgrade for the app currently running should be installed.
     */
    class UpgradeCheckFetcher(private val coreApi: CoreAPI,
                              appInfo: AndroidAppInfo,
                              private val deviceInfo: DeviceInfo2
    ) {

        private val appInfo: AndroidAppInfo = appInfo

        /**
         * Returns a nullable Single. When the flag is true it calls checkForAppVersionUpgrade,
         * with the product group string as an extra first argument. Otherwise it calls
         * checkForAppUpgrade with the same remaining arguments.
         */
        fun fetchUpgradeCheck(hasMultipleOperatorRealms: Boolean): Single<UpgradeCheck>? {
            val androidAppInfo = appInfo as AndroidAppInfo
            return if (hasMultipleOperatorRealms) {
                // The locale is sent lowercased in full, and its language alone last; en_US gives
                // "en_us" and "en". Brand falls back to the lowercased manufacturer when
                // DeviceInfo2.brand is empty, and to "" when the manufacturer is null.
                RxInterop.toV3Single(coreApi.checkForAppVersionUpgrade(
                        androidAppInfo.appContext.getString(R.string.default_config_product_group),
                        androidAppInfo.getVersionName(),
                        androidAppInfo.getLocale().toString().lowercase(Locale.ROOT),
                        DeviceInfo2.model,
                        Build.VERSION.RELEASE.lowercase(Locale.ROOT),
                        "android",
                        deviceInfo.deviceTypeName,
                        Build.MANUFACTURER?.lowercase(Locale.ROOT) ?: "",
                        if (StringUtils.isNotEmpty(DeviceInfo2.brand)) DeviceInfo2.brand else Build.MANUFACTURER?.lowercase(Locale.ROOT) ?: "",
                        androidAppInfo.getLocale().language))

            } else {
                // Same arguments as above, without the product group.
                RxInterop.toV3Single(coreApi.checkForAppUpgrade(
                        androidAppInfo.getVersionName(),
                        androidAppInfo.getLocale().toString().lowercase(Locale.ROOT),
                        DeviceInfo2.model,
                        Build.VERSION.RELEASE.lowercase(Locale.ROOT),
                        "android",
                        deviceInfo.deviceTypeName,
                        Build.MANUFACTURER?.lowercase(Locale.ROOT) ?: "",
                        if (StringUtils.isNotEmpty(DeviceInfo2.brand)) DeviceInfo2.brand else Build.MANUFACTURER?.lowercase(Locale.ROOT) ?: "",
                        androidAppInfo.getLocale().language))
            }
        }

    }

    /**
     * Upgrade Cancel Event Receiver.
     */
    inner class UpgradeCancelReceiver : BroadcastReceiver() {
        /**
         * Any broadcast delivered to this receiver completes the task. It is registered on the
         * LocalBroadcastManager for the FORCE_UPGRADE_CANCELLED action only.
         */
        override fun onReceive(context: Context, intent: Intent) {
            taskComplete()
        }
    }

    /**
     * Display an upgrade dialog for [UpgradeCheck]. A single, positive response
     * dialog will be presented with the content of the dialog and text on the action button
     * dependent on the supplied parameters.
     */
    private fun showUpgradeDialog(upgradeInfo: UpgradeCheck?, @StringRes titleId: Int,
                                  @StringRes messageId: Int, @StringRes positiveButtonTextId: Int) {
        val title = clientDictionary.getString(titleId)

        // A non-empty message from the server replaces the default message resource.
        val alertMessage = if (StringUtils.isNotEmpty(upgradeInfo?.message)) {
            upgradeInfo?.message
        } else {
            clientDictionary.getString(messageId)
        }

        // The cancel action is disabled, so the positive button is the only way out. Its callback
        // does not call taskComplete. It registers the cancel receiver, marks the upgrade info as
        // updating with true, and navigates to the upgrade page, so the task finishes only when
        // the cancel broadcast arrives.
        ErrorAlert.ErrorAlertBuilder(ErrorType.GENERIC_ERROR).apply {
            this.title = title
            message = alertMessage
            this.positiveButtonTextId = positiveButtonTextId
            analyticsCategory = "NONE"
            disableCancel()
            errorCallback = ErrorAlert.ErrorTypeCallback { }
            actionCallback = AlertBase.ActionCallback {
                upgradeLogger.registerReceiver(UpgradeCancelReceiver(),
                        IntentFilter("com.symerex.mobiconnect.FORCE_UPGRADE_CANCELLED"))
                upgradeState.analytics.upgradeInfo.update(upgradeState.currentVersion, upgradeState.previousVersion, upgradeState.upgradeAction, true)
                // The URL is the configured base URL plus the upgrade path resource plus
                // "?isDeepLink=false". The code 1 and an empty Intent are passed through
                // unchanged.
                this@AppVersionCheckTask.analytics.navigate(
                        AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_upgrade) + "?isDeepLink=false",
                        1,
                        Intent()
                )
            }
        }.show()

    }

    /**
     * The Disposable returned by subscribe in execute is discarded, which is why the CheckResult
     * lint warning is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun execute() {
        val lastLaunchedAppVersion = upgradeState.lastLaunchedVersion
        val currentVersion = upgradeState.currentVersion
        val previousVersion = upgradeState.previousVersion
        // This is true when the saved version equals the current one. The block below therefore
        // runs when they differ, including on a first launch, where the saved value is "UNKNOWN".
        val isNewVersion = lastLaunchedAppVersion == currentVersion
        val preferences = upgradeState.preferences
        val analytics = upgradeState.analytics
        // App version upgrade analytics
        if (!isNewVersion) {
            // The finish time is stamped with the current time only if no finish timestamp is
            // stored yet. This write goes through PreferencesManager.getInstance(), while the
            // reads use upgradeState.preferences.
            val updateFinishTime = preferences.preferences.getLong("app_upgrade_finish_timestamp", 0L)
            if (updateFinishTime == 0L) {
                PreferencesManager.getInstance().setTimeStamp("app_upgrade_finish_timestamp", TimeUtils.getCurrentTime())
            }
            val startTime = preferences.preferences.getLong("app_upgrade_start_timestamp", 0L)
            val endTime = preferences.preferences.getLong("app_upgrade_finish_timestamp", 0L)
            // Worked example: start 1000000 and finish 1045500 give 45500 ms, so upgradeTime is
            // "45" and the flag is true. With no start timestamp stored (0), both come out as 0,
            // "0" and false.
            val upgradeTimeInMillis = if (startTime > 0) endTime - startTime else 0L
            val upgradeTime = if (upgradeTimeInMillis > 0) (upgradeTimeInMillis / 1000).toString() else "0"
            upgradeState.upgradeAction = upgradeTime
            analytics.upgradeInfo.update(currentVersion, previousVersion, upgradeTime, upgradeTimeInMillis > 0)
            analytics.postEvent(AppUpgradeFinishedEvent())
            // Both timestamps are reset to 0 after the event is posted, so the next upgrade is
            // measured from scratch.
            preferences.setTimeStamp("app_upgrade_finish_timestamp", 0L)
            preferences.setTimeStamp("app_upgrade_start_timestamp", 0L)

        }
        //DOES FRE CHECK
        if (StringUtils.isEmpty(previousVersion)) {
            // An empty previousVersion counts as a first launch. The app_launch_type key is also
            // removed, and commit writes that change synchronously.
            analytics.appLaunchInfo.FirstLaunch = "yes"
            preferences.editor.remove("app_launch_type").commit()
        } else {
            analytics.appLaunchInfo.FirstLaunch = "no"
        }

        //When there are multiple realms in this application we must call checkForAppVersionUpgrade
        val upgradeCheckRequest =
                if (FeatureFlags.enableMultiVid || FeatureFlags.isSmallOperatorEdition) {
                    upgradeCheckFetcher.fetchUpgradeCheck(true)
                } else {
                    upgradeCheckFetcher.fetchUpgradeCheck(false)
                }

        // The request is subscribed only when the fetcher returns a non-null Single.
        upgradeCheckRequest?.let { it ->
            val onSuccess = Consumer<UpgradeCheck> { upgradeInfo ->
                upgradeDetails.upgradeInfo = upgradeInfo
                // The current version is saved for every action, before the branch runs. It is
                // saved only on success, so a failed check leaves the old value and the upgrade
                // analytics run again on the next launch.
                preferences.editor
                        .putString("LAST_LAUNCHED_APP_VERSION", currentVersion)
                        .apply()
                // The checks run in order. "deny" wins first. Next, an empty action or url
                // completes the task, so "shutdown" with an empty url also completes. Only after
                // that are "shutdown" and other actions handled.
                if ("deny" == upgradeInfo.action) {
                    showUpgradeDialog(upgradeInfo, R.string.error, R.string.device_not_supported,  R.string.ok)
                } else if (StringUtils.isEmpty(upgradeInfo.action) ||
                        StringUtils.isEmpty(upgradeInfo.url) ||
                        "allow" == upgradeInfo.action) {
                    // The false flag records that no upgrade is being started.
                    analytics.upgradeInfo.update(currentVersion, previousVersion, upgradeState.upgradeAction, false)
                    taskComplete()

                } else if ("shutdown" == upgradeInfo.action) {
                    showUpgradeDialog(upgradeInfo, R.string.shutdown_title, R.string.shutdown_message, R.string.shutdown_button_label)

                } else {
                    // Reached for any other non-empty action that has a non-empty url. It does the
                    // same registration, analytics and navigation as the dialog callback, but
                    // without a dialog.
                    upgradeLogger.registerReceiver(UpgradeCancelReceiver(),
                            IntentFilter("com.symerex.mobiconnect.FORCE_UPGRADE_CANCELLED"))

                    analytics.upgradeInfo.update(currentVersion, previousVersion, upgradeState.upgradeAction, true)
                    this@AppVersionCheckTask.analytics.navigate(
                            AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_upgrade) + "?isDeepLink=false",
                            1,
                            Intent()
                    )
                }
            }

            // Errors fail open: they are logged and the task completes, so the launch sequence
            // continues.
            val onError = Consumer<Throwable> { error ->
                eventLogger.logError("AppVersionCheck", "App check failed with error $error Failing Open....")
                taskComplete()
            }

            it.subscribe(onSuccess, onError)
        }
    }

    /**
     * Returns true when the operator is a chameleon operator or when networkManager reports no
     * connection.
     */
    override fun isCompleted() = ContentUtils.isChameleonOperator() || !(AppManager.dependencies as DependencyComponent).networkManager.connected

    /**
     * This override has an empty body and does not call super.onFinished, unlike
     * LocationCheckTask.
     */
    override fun onFinished() {
    }
}

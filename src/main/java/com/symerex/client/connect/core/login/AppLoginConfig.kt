/*
 * Builds the login and logout flows as RxJava 3 Completables and wires them into LoginController
 * and AuthController. The login flow runs in strict order: device checks (skipped when a PIN is
 * given), profile init and fetch, an optional profile token switch, the background processing
 * check, and clearing of the last logged-in profile. The logout flow first stops media sessions
 * and then runs its cleanup steps concurrently. createLoginController hands both flows to the
 * controller as lambdas, and createAuthController supplies profile details and an error check
 * driven by the "logout_on_errors" client config list.
 */
package com.symerex.client.connect.core.login

import app.di.DependencyComponent

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.symerex.client.auth.AuthConfiguration
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthService2 as IdmPlugin
import com.symerex.client.auth.LogProvider
import com.symerex.client.auth.ProfileInfoProvider
import com.symerex.client.auth.toCoreErrorWrapper
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.RecentsWaiter
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.sequencer.task.CoreTask
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.tasks.DeviceDeregistration
import com.symerex.client.connect.core.sequencer.tasks.LocationCheckTask
import com.symerex.client.connect.core.sequencer.tasks.PermissionsCheck
import com.symerex.client.connect.core.sequencer.tasks.VendingStateTask
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.PermissionManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.ResponseBodyMatcher
import com.symerex.client.util.JsonArrayIterator
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import com.symerex.platform.core.dto.ErrorWrapper

import app.di.DependencyProvider

import hu.akarnokd.rxjava3.interop.RxJavaInterop

import io.reactivex.rxjava3.core.Completable

import org.json.JSONObject

import app.helpers.AudioCapabilitiesHolder

import strings.StringProvider

/*
 * LogProvider.Logger implementation that simply forwards all methods to EventLogger
 */
private val tempMobiLogSupplier: Unit = run {
    // Installs a LogProvider on AuthController as a side effect of initialising this top-level
    // property, which happens when the file's class is first initialised, that is, on the first
    // call into any top-level function here. Each logger method looks up EventLogger.getInstance()
    // at call time rather than holding an instance.
    AuthController.logProvider = object : LogProvider {
        override fun getLog(): LogProvider.Logger2 = object : LogProvider.Logger2 {
                override fun v(tag: String?, msg: String) = EventLogger.getInstance().logVerbose(tag, msg)
                override fun d(tag: String?, msg: String) = EventLogger.getInstance().logDebug(tag, msg)
                override fun i(tag: String?, msg: String) = EventLogger.getInstance().logInfo(tag, msg)
                fun w(tag: String?, msg: String) = EventLogger.getInstance().logWarn(tag, msg)
                override fun e(tag: String?, msg: String) = EventLogger.getInstance().logError(tag, msg)
            }
    }
}

private fun getLogoutSequence(
        context: Context,
        loginController: LoginController,
        profileManager: ProfileManager,
        vendingManager: VendingManager,
        deviceManager: DeviceManager,
        clientDictionary: StringProvider): Completable {
    // Deferred so that every piece, including the check on switchingProfiles, is built at
    // subscription time rather than when the lambda in createLoginController is created.
    return Completable.defer{
        val disconnectRxTransportFromProxy =
                RxJavaInterop.toV3Completable(MediaSessionFactory.stopAllSessions()).onErrorComplete()

        // RecentsWaiter is an RxJava 1 onSubscribe, so it is wrapped in an RxJava 1 Completable
        // and bridged to RxJava 3.
        val clearRecentItems = RxJavaInterop.toV3Completable(rx.Completable.create(RecentsWaiter()))

        // When switching profiles the device stays registered, so only the loaded profiles get
        // cleared on that branch.
        val deregisterDevice = if (loginController.switchingProfiles)
            Completable.complete()
        else
            deRegisterDevice(context, deviceManager, loginController.authController, profileManager)

        val dependencies = AppManager.dependencies

        // The vending state reset runs as a sequencer task that transformToCompletable turns into
        // a Completable.
        val resetVendingState =
                AudioCapabilitiesHolder().transformToCompletable(VendingStateTask(vendingManager, clientDictionary, context))

        val clearLoadedProfiles : Completable = Completable.fromAction { profileManager.clearLoadedProfiles() }

        // The RxTransport disconnect runs to completion first (errors ignored), then the remaining
        // cleanup steps run concurrently (the profiles cleared once the deregistration, which needs
        // the admin profile, is done); an error in any merged step fails the whole logout and
        // disposes the others.
        disconnectRxTransportFromProxy.andThen(Completable.merge(listOf(
                clearRecentItems,
                deregisterDevice.andThen(clearLoadedProfiles),
                logoutCleanupActions(context, loginController),
                stopPolling(dependencies!!),
                resetVendingState
        )))
    }
}

/**
 * Deregisters only when there is a non-empty active profile id and the controller reports a
 * logged-in session. Otherwise it completes at once, so logging out twice, or with no profile
 * loaded, does nothing here.
 */
private fun deRegisterDevice(
        context: Context,
        deviceManager: DeviceManager,
        authController: AuthController,
        profileManager: ProfileManager): Completable = Completable.defer {
    if (!StringUtils.isEmpty(profileManager.activeProfileId) &&
            authController.isLoggedIn()) {

        val setAdminProfileActive =
                RxJavaInterop.toV3Flowable(profileManager.setAdminProfileActiveSingle(true)
                        .toObservable())

        val deregisterDevice = DeviceDeregistration(deviceManager, context)

        // fromPublisher ignores the items from setting the admin profile and completes when that
        // stream completes. Deregistration starts only after that, and an error in either step
        // fails the result.
        Completable.fromPublisher(setAdminProfileActive)
                .andThen(AudioCapabilitiesHolder().transformToCompletable(deregisterDevice))

    } else Completable.complete()
}

private fun stopPolling(provider: DependencyProvider): Completable {
    // Stops the polling worker when subscribed, not when this Completable is built.
    return Completable.fromAction { provider.getDmaPollingWorker().stop() }
}

private fun getLoginSequence(context: Context, authController: AuthController, profileManager: ProfileManager, pin: String?): Completable = Completable.defer {
    // A non-empty PIN skips the permission and location checks entirely. A null or empty PIN runs
    // them.
    val hardwareInfoCompletable =
            if (StringUtils.isNotEmpty(pin))
                Completable.complete()
            else {
                val dependencies = AppManager.dependencies as DependencyComponent
                val sequencer = AudioCapabilitiesHolder()
                // One sequence holding the two tasks in order, PermissionsCheck then
                // LocationCheckTask. The merge over this one-element list completes when that
                // sequence does.
                val sequences = mutableListOf(Sequence.SequentialTaskSequence(
                        listOf(
                                PermissionsCheck(
                                    context,
                                    PermissionManager.getInstance()
                                ),
                                LocationCheckTask(
                                        context,
                                        dependencies.appComponent.locationDetectionManagerProvider.get(),
                                        dependencies.deviceInfo)),
                        sequencer
                ))
                Completable.merge(sequences.map { it.toCompletable() })
            }

    val sharedInitAndFetchProfilesTaskCompletable = initAndFetchProfilesTaskCompletable(context, profileManager, pin)

    // Deferred so that the profile ids are read after profiles have been fetched. For example,
    // with last active "B" and active "A", the token is switched from A to B. If the result asks
    // for a refresh, profiles for B are reloaded and awaited; otherwise the login fails with the
    // result's error, or UnknownError when it has none.
    val personalizeReadyCompletable = Completable.defer {
        val lastLogin: String = profileManager.lastActiveProfileId

        if (lastLogin.isNotEmpty() && profileManager.activeProfileId != profileManager.lastActiveProfileId) {
            val currentProfileId: String = profileManager.activeProfileId
            val newProfileId: String = profileManager.lastActiveProfileId
            authController
                    .switchProfileToken(currentProfileId, newProfileId)
                    .run {
                        if (shouldRefresh())
                            // fire off a refresh, wait for it to complete
                            RxJavaInterop.toV3Completable(profileManager.loadProfilesCompletable(newProfileId))
                        else Completable.error(
                                error
                                        ?: UnknownError("could not switch profile token")
                                )

                    }
        } else Completable.complete()
    }

    // Waits for the sequence that LoginSequenceBuilder builds, with background vending set from
    // the feature flag, and discards its value.
    val checkBackgroundProcessing =
            Completable.wrap(LoginSequenceBuilder()
                    .enableBackgroundVending(FeatureFlags.enableBackgroundVending)
                    .build(context).ignoreElement())


    // Runs last, so the last logged-in profile is cleared only after every earlier step succeeded.
    val clearLastLoggedInProfile = Completable.fromAction {
        profileManager.clearLastLoggedInProfile()
        ProfileManager.setLastLoggedInProfile()
    }

    // Each step starts only when the previous one completes. The first error ends the login, and
    // the steps after it never run.
    hardwareInfoCompletable.andThen(sharedInitAndFetchProfilesTaskCompletable)
            .andThen(personalizeReadyCompletable)
            .andThen(checkBackgroundProcessing)
            .andThen(clearLastLoggedInProfile)
}

private fun initAndFetchProfilesTaskCompletable(context: Context,
                                                profileManager: ProfileManager,
                                                pin: String?): Completable {
    // Adapts the listener-based task to a Completable. The listener is attached before execute()
    // so that a callback fired during execution is not lost.
    return Completable.create { emitter ->
        val initAndFetchProfilesTask = ProfileManager.InitAndFetchProfilesTask(
                profileManager,
                context,
                pin)
        initAndFetchProfilesTask.listener = object : CoreTask.Listener2 {
            override fun onCompleted() = emitter.onComplete()
            override fun onError(ex: Throwable) = emitter.onError(ex)
        }
        initAndFetchProfilesTask.execute()
    }
}

private fun logoutCleanupActions(context: Context,
                         loginController: LoginController) : Completable  {
    // Every step here runs synchronously on the subscribing thread when the logout merge
    // subscribes.
    return Completable.fromAction {
        val dependencies = AppManager.dependencies as DependencyComponent

        // A plain logout also resets location detection. A profile switch keeps it.
        if (!loginController.switchingProfiles) {
            LocationDetectionManager.resetLocationState()
            LocationDetectionManager.stopStateReceiver()
            dependencies.getIpLocationManager()
            EventLogger.getInstance().logDebug("IpLocationManager", "Stop DMA Polling")
        }

        // The recents model is reset to anonymous mode on every logout, profile switch included.
        with(dependencies.recentsModel) {
            resetPrefsModel()
            toAnonymousMode()
        }

        // Reset the current audiences model
        with(dependencies.getAudiencesModel()) {
            reset()
        }

        // Asks the UI to refresh through a local broadcast only when anonymous mode is allowed.
        if (FeatureFlags.allowAnonymousMode)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.symerex.mobiconnect.REFRESH_UI"))

        // Recording data is cleared only on a real logout, so a profile switch keeps the stored
        // recordings.
        if (!loginController.switchingProfiles) {
            RecordingManager.recordingStorage.clearAll()
            RecordingManager.initialized = false
            RecordingManager.seriesLoaded = false
        }

        // Drops the builder's static sequence disposable.
        LoginSequenceBuilder.mSequenceDisposable = null

        val appComponent = dependencies.appComponent

        appComponent.httpCacheProvider.get().clear()

        // Reset the recordings refresh policy state.
        val handler = appComponent.recordingsRefreshPolicyHandlerProvider.get()
        // Zeroes both the in-memory refresh time and the stored episode update timestamp. It also
        // resets the lifecycle state to the current session id and clears the in-progress flag.
        handler.lastRefreshTime = 0L
        val editor = PreferencesManager.getInstance().editor
        editor.putLong("scheduled_episodes_update_timestamp", 0L)
        editor.apply()
        handler.lastLifecycleState = handler.appLifecycleMonitor.getSessionIdString()
        handler.refreshInProgress = false

        // Explicitly stop watcher
        appComponent.ipCheckerProvider.get().disable()

        // Disable/reset live channel filters
        LiveFilterManager.getInstance().setEnabled(false)

        // EPG mode and the first visible channel are kept across profile switches and removed only
        // on logout.
        if (!loginController.switchingProfiles) {
            // Clear EPG preferences
            val epgEditor = dependencies.preferencesManager.editor
            epgEditor.remove("pref_epg_mode_enabled").commit()
            epgEditor.remove("pref_first_visible_channel_id").commit()
        }
    }
}

fun createLoginController(authController: AuthController,
                          profileManager: ProfileManager,
                          vendingManager: VendingManager,
                          deviceManager: DeviceManager,
                          clientDictionary: StringProvider,
                          userCredentialsPrompter: () -> AuthenticationInfo?): LoginController {
    // The logout lambda needs the controller it is passed to, so it captures this lateinit var,
    // which also{} assigns before returning. If LoginController called getLogoutSequence inside
    // its constructor, the access would throw UninitializedPropertyAccessException.
    lateinit var login: LoginController

    return LoginController(
            authController = authController,
            userCredentialsPrompter = userCredentialsPrompter,
            getLoginSequence = { pin: String? ->
                getLoginSequence(
                        authController.config.context,
                        authController,
                        profileManager,
                        pin) },
            getLogoutSequence = {
                getLogoutSequence(
                        authController.config.context,
                        login,
                        profileManager,
                        vendingManager,
                        deviceManager,
                        clientDictionary) }
    ).also { login = it }

}

private fun authErrorUnrecoverable(errorWrapper: ErrorWrapper) : Boolean {
    // Reads the rule list from client config; org.json's getJSONArray throws if the key is missing
    // or is not an array.
    val errors = (AppManager.dependencies as DependencyComponent).clientConfig.getJSONArray("logout_on_errors")
    val errorObjects = ArrayList<JSONObject>()
    // Entries that are not JSON objects are skipped and take no part in matching.
    JsonArrayIterator(errors).forEach { if (it is JSONObject) errorObjects.add(it) }
    val matcher = ResponseBodyMatcher(errorObjects, object : ResponseBodyMatcher.Logger {
        override fun e(tag: String, message: String) {
            EventLogger.getInstance().logError(tag, message)
        }
    })
    // The error counts as unrecoverable when any configured rule matches its core error form.
    return matcher.match(errorWrapper.toCoreErrorWrapper()) != null
}

/*
 * Provide an AuthController configured with a supplier of the IDM plugin used by this application
 */
fun createAuthController(context: Context,
                         profileManager: ProfileManager,
                         idmPluginProvider: () -> IdmPlugin): AuthController {
    // Profile and host details are given as providers and getters, so each read reflects the
    // managers' state at that moment.
    return AuthController(AuthConfiguration(
            context = context,
            idmPluginProvider = idmPluginProvider,
            coreRestConnectorProvider = { AppManager.sessionHelper.restConnector },
            coreSecureHostNameProvider = { ClientConfigValues.secureHost ?: "" },
            isErrorUnrecoverable = ::authErrorUnrecoverable,
            profileInfoProvider = object : ProfileInfoProvider {
            override val currentProfileId: String
                get() = with(profileManager) {
                    // Falls back to the last active profile id when no profile is active.
                    activeProfileId.ifEmpty { lastActiveProfileId }
                }
            override val isAdminProfile: Boolean
                get() = profileManager.adminProfile?.profile_id == profileManager.activeProfileId
            override val currentExternalIp: String
                get() = profileManager.getExtIp()
        },
            useRefactoredRefreshLogic = ContentUtils.supportsSinglePassAuth(CoreServices.getClientConfig())
    ))
}

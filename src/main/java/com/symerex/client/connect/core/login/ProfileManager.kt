/*
 * Keeps the signed-in account's profile list and active profile, and derives from the active
 * profile's extended properties the region, in-home, out-of-home, UX mode, zip and external ID
 * values that other code reads. The loaded state is one ProfilesInfo snapshot held in an
 * AtomicReference; loads replace it whole, logout and clearLoadedProfiles reset it, and getters
 * hand out copies of its profiles. Load, switch, add, update, remove and settings calls are
 * subscribed on one single-thread scheduler, so they run one at a time in the order subscribed,
 * and add, update and remove end by reloading the list. init must run once before any server call,
 * because coreAPI and loginController are dereferenced with !!. Listeners learn of changes through
 * the profile-changed and in-home observables.
 */
package com.symerex.client.connect.core.login

import alert.AlertBase
import alert.AlertManager
import alert.AlertState
import alert.SimpleAlert
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.util.Base64
import androidx.lifecycle.LifecycleObserver
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.JsonLogHelper
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.rx.ObservableValue
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.Account
import com.symerex.client.rest.data.AddProfilePostData
import com.symerex.client.rest.data.ExtendedProperty
import com.symerex.client.rest.data.Profile
import com.symerex.client.rest.data.ProfileListResponse
import com.symerex.client.rest.settings.ProfileSetting
import com.symerex.client.rest.settings.ProfileSettings
import com.symerex.client.util.NamedThreadFactory
import com.symerex.client.util.StringUtils
import com.symerex.client.util.blockingAwaitCompletable
import com.symerex.client.util.blockingFirstObservable
import com.symerex.platform.core.rest.ProfileSettingsServiceV51Api
import app.flags.FeatureFlags2 as DebugFlags
import app.di.DependencyComponent
import interop.RxInterop
import org.json.JSONObject
import rx.Completable
import rx.internal.operators.CompletableFromEmitter
import rx.internal.operators.OperatorOnBackpressureLatest
import rx.internal.util.ScalarSynchronousSingle
import rx.Scheduler
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * mClientConfig supplies the default_regions value used for the region list and the event logger's
 * region, and mSharedPrefsManager holds the last known UX mode and the current profile and account
 * values written by logActiveProfile.
 */
class ProfileManager(
    private val mClientConfig: ClientConfig,
    private val mSharedPrefsManager: PreferencesManager
) : LifecycleObserver {
    /**
     * Null until init runs; every server call below dereferences it with !!, so using those calls
     * before init throws a NullPointerException.
     */
    private var coreAPI: CoreAPI? = null
    private var loginController: LoginController? = null
    private var oohAlertDialog: AlertState? = null
    private var profileSettingsApi: ProfileSettingsServiceV51Api? = null
    /**
     * Starts false, so isProfileSelectionNeeded reports true until setProfileSelected(true) is
     * called.
     */
    private var mProfileSelectionStatusObservableValue: ObservableValue<Boolean> = ObservableValue(false)

    /**
     * One immutable-by-convention snapshot of what is loaded: both fields null means nothing is
     * loaded, as after logout or clearLoadedProfiles. Code replaces the whole object in
     * mProfilesInfo instead of changing its fields.
     */
    inner class ProfilesInfo {
        var activeProfile: Profile? = null
        var profileListResponse: ProfileListResponse? = null
    }

    /**
     * Sequencer step that sets the manager up on first use and then loads the profiles, blocking
     * its thread until the load finishes. It passes taskComplete as the load's noCrash callback,
     * so the task finishes only when checkUserOutOfHome lets the user through; while the
     * out-of-home alert is up the callback is held back and rerun after each reload that its
     * dismissal starts.
     */
    class InitAndFetchProfilesTask(
        private val mProfileManager: ProfileManager,
        context: Context,
        private val mSwitchedToProfileId: String?
    ) : SequencerTask(context) {
        override fun execute() {
            val mobiRestConnector: MobiRestConnector = AppManager.sessionHelper.restConnector

            val api = mobiRestConnector.getNewService(ProfileSettingsServiceV51Api::class.java)
            // init throws on a second call, so the flag guards it when this task runs again, for
            // example after a logout.
            if (!mProfileManager.isInitialized) {
                mProfileManager.init(
                    mobiRestConnector.getCoreServices(),
                    api,
                    (AppManager.dependencies as DependencyComponent).loginController
                )
            }
            try {
                EventLogger.getInstance().logDebug(TAG, "InitAndFetchProfilesTask: loading profiles")
                // The completable is subscribed on the serial scheduler, so the load itself runs
                // there while this thread waits. Both catch blocks report the underlying cause, or
                // the exception itself when it has none, through taskError.
                mProfileManager.loadProfilesCompletable(
                        mSwitchedToProfileId
                    ) { taskComplete() }.blockingAwaitCompletable()
            } catch (e: InterruptedException) {
                JsonLogHelper.logCallError(TAG, "loadProfiles", e.cause)
                taskError(e.cause ?: e)
            } catch (e: ExecutionException) {
                JsonLogHelper.logCallError(TAG, "loadProfiles", e.cause)
                taskError(e.cause ?: e)
            }
        }

        /**
         * Returns false here; this task reports completion by calling taskComplete from the load's
         * callback.
         */
        override fun isCompleted(): Boolean {
            return false
        }
    }

    /**
     * Read with get() and replaced with set or getAndSet; a method that calls get() more than once
     * may see two different snapshots if a load or logout lands in between.
     */
    private val mProfilesInfo = AtomicReference(ProfilesInfo())

    /**
     * Emits the new active profile after each load and successful switch, and null on logout or
     * clearLoadedProfiles. Being a PublishSubject it replays nothing, so a late subscriber sees
     * only later changes.
     */
    private val changedProfilePublisher = PublishSubject.create<Profile?>()

    /**
     * Starts true, so subscribers see "in home" until notifyIsUserInHome or
     * publishInHomeStateChange pushes another value.
     */
    private var inHomeChangeObservableValue = ObservableValue(true)
    /**
     * One thread means queued operations run strictly one after another, and the blocking server
     * calls inside loadProfilesLambda hold this thread until they return.
     */
    private val serialOpScheduler: Scheduler =
        Schedulers.from(Executors.newSingleThreadExecutor(NamedThreadFactory("Profile Manager Scheduler")))

    private var isInitialized = false

    /**
     * Must be called exactly once; a second call throws AssertionError. Besides storing the
     * services, it registers a logout listener that empties the snapshot the same way
     * clearLoadedProfiles does.
     */
    fun init(
        coreAPI: CoreAPI,
        profileSettingsApi: ProfileSettingsServiceV51Api,
        loginController: LoginController
    ) {
        if (isInitialized) {
            throw AssertionError("trying to initialize profile manager twice")
        }

        this.coreAPI = coreAPI
        this.profileSettingsApi = profileSettingsApi
        this.loginController = loginController

        loginController.registerListener(object : LoginListener {
            override fun onLoggedOut() {
                EventLogger.getInstance().logDebug(
                    TAG,
                    "clearing loaded profiles"
                )
                // getAndSet returns the old snapshot, so its active profile can be logged as the
                // one being left.
                val oldInfo = mProfilesInfo.getAndSet(ProfilesInfo())
                changedProfilePublisher.onNext(null)
                // With a null new profile, logActiveProfile writes the anonymous values into crash
                // reporting, the logging header and the preferences.
                logActiveProfile(oldInfo.activeProfile, null)
            }
        })
        isInitialized = true
    }

    fun getProfileSelectionStatusObservable(): rx.Observable<Boolean> {
        return mProfileSelectionStatusObservableValue.observable
    }

    fun setProfileSelected(status: Boolean) {
        mProfileSelectionStatusObservableValue.setValue(status)
    }

    /**
     * The result is FeatureFlags.enableInHomeCheck; it decides whether notifyIsUserInHome
     * publishes and whether isUserInHome looks at the home indicator at all.
     */
    val isInHomeCheckEnabled: Boolean
        get() {
            val inHomeOverride: Boolean? = true
            DebugFlags.getBooleanOverride(R.string.pref_config_ih_feature_override)
            if (inHomeOverride == null) {
                DebugFlags.getBooleanOverride(R.string.pref_config_enabled_inhome_check)
            }
            return FeatureFlags.enableInHomeCheck
        }

    fun publishInHomeStateChange(inHome: Boolean) {
        publishInHomeStateChange(inHome, false)
    }

    fun publishInHomeStateChangeWithOverride(inHomeState: Boolean, override: Boolean) {
        publishInHomeStateChange(inHomeState, override)
    }

    /**
     * With override set the value is also stored in the companion's static sOverriddenInHomeState;
     * in both cases subscribers of inHomeStatusChangedPublisher receive inHome.
     */
    private fun publishInHomeStateChange(inHome: Boolean, override: Boolean) {
        if (override) {
            sOverriddenInHomeState = inHome
        }

        inHomeChangeObservableValue.setValue(inHome)
    }

    val inHomeStatusChangedPublisher: rx.Observable<Boolean>
        get() = inHomeChangeObservableValue.observable

    /**
     * Called after each load. Publishing happens only while the in-home check is enabled, but the
     * event logger's inHome field is always set, to "yes" or "no".
     */
    private fun notifyIsUserInHome() {
        if (isInHomeCheckEnabled) {
            inHomeChangeObservableValue.setValue(isUserInHome)
        }

        if (isUserInHome) {
            EventLogger.getInstance().eventContext.commonInfo.inHome = "yes"
        } else {
            EventLogger.getInstance().eventContext.commonInfo.inHome = "no"
        }
    }

    // returns true if the account's out-of-home mode is blocked
    private val isOOHUserBlocked: Boolean
        get() {
            // Compares the ooh-mode extended property with "blocked" ignoring case, so "Blocked"
            // counts; with no active profile or no such property the value is empty and the result
            // is false.
            DebugFlags.getStringOverride(R.string.pref_ooh_mode_account)
            val oohModeOverride: String? = null
            if (StringUtils.isNotEmpty(oohModeOverride)) {
                return OOH_MODE_BLOCKED == oohModeOverride
            }
            return OOH_MODE_BLOCKED.equals(getExtendedProperty(EXT_OOH_MODE), ignoreCase = true)
        }

    /**
     * A missing or empty stream-limit-check property gives true; otherwise the result is true only
     * for "on" in any case. Example: "ON" gives true, "off" gives false.
     */
    fun shouldUseStreamManager(): Boolean? {
        DebugFlags.getStringOverride(R.string.pref_stream_manager_account)
        val streamLimitOverride: String? = null
        if (StringUtils.isNotEmpty(streamLimitOverride)) {
            return STREAM_LIMIT_ON == streamLimitOverride
        }
        if (getExtendedProperty(STREAM_LIMIT_CHECK).isEmpty()) {
            return true
        }
        return STREAM_LIMIT_ON.equals(getExtendedProperty(STREAM_LIMIT_CHECK), ignoreCase = true)
    }

    /**
     * True when the out-of-home feature flag is off for everyone, or when the account's ooh-mode
     * is blocked; the debug override reads before it do not change the result.
     */
    fun isUserRestrictedInOOH(): Boolean? {
        val oohOverride: Boolean? = true
        DebugFlags.getBooleanOverride(R.string.pref_config_ooh_override_enabled)
        if (oohOverride == null) {
            DebugFlags.getBooleanOverride(R.string.pref_config_ooh_feature_override)
        }
        return !FeatureFlags.enableOutOfHome || isOOHUserBlocked
    }

    /**
     * Blocks only when all three hold: not in home, restricted, and the app is in the foreground.
     * In that case noCrash is not run now; it waits for the alert's dismissal and the reload that
     * follows. Otherwise noCrash runs at once and any pending out-of-home alert is taken down.
     */
    fun checkUserOutOfHome(noCrash: Runnable?) {
        if (!isUserInHome && isUserRestrictedInOOH()!! && AppManager.appLifecycle.state == AppLifecycle.State.FOREGROUND) {
            showNoOutOfHomeRightAlert(noCrash)
        } else {
            noCrash?.run()
            val alerter = this.oohAlertDialog
            if (alerter != null && alerter.pending) {
                // Clears every queued alert, not only the out-of-home one, before dismissing the
                // one on screen.
                AlertManager.getInstance().queue.queue.clear()
                AlertManager.dismissCurrent()
                alerter.pending = false
                alerter.retryAction = null
            }
            // Dropping the AlertState means the next blocked check builds a fresh one with pending
            // false.
            this.oohAlertDialog = null
        }
    }

    /**
     * Created lazily and then reused, so its pending flag persists between checks and a second
     * call does not stack a second alert.
     */
    private fun getOohAlertDialog(): AlertState {
        if (oohAlertDialog == null) {
            oohAlertDialog = AlertState()
        }
        return oohAlertDialog!!
    }

    fun showNoOutOfHomeRightAlert() {
        showNoOutOfHomeRightAlert(null)
    }

    /**
     * Shows nothing while an alert from the same AlertState is pending. pending turns true through
     * the dialog callback and false on dismiss, and a dismissal with a non-null noCrash refreshes
     * the token and reloads, which runs checkUserOutOfHome again; the cycle repeats until the user
     * is allowed through.
     */
    fun showNoOutOfHomeRightAlert(noCrash: Runnable?) {
        val alerter = getOohAlertDialog()
        if (!alerter.pending) {
            val builder = SimpleAlert.SimpleAlertBuilder()
            builder.titleId = R.string.no_out_of_home_login_rights_title
            builder.messageId = R.string.no_out_of_home_login_rights
            builder.centered = true
            builder.dialogCallback = AlertBase.DialogCallback { alerter.pending = true }
            builder.keepScreenOn = true
            builder.dismissListener = DialogInterface.OnDismissListener {
                alerter.pending = false
                // Only a task waiting on noCrash retries; the alert a playback shows just closes.
                if (noCrash != null) retryAfterOutOfHomeAlert(noCrash)
            }
            // Built through the AlertState so its pending flag and retry action belong to this
            // alert.
            val alertBuilder = alerter.NonCancelableAlert(builder)
            alertBuilder.show(null)
        }
    }

    private fun retryAfterOutOfHomeAlert(noCrash: Runnable?) {
        refreshTokenAndProfile(noCrash)
    }

    /**
     * The merge is subscribed on the one serial thread, where the token refresh runs inside the
     * subscription; the reload, also subscribed on that thread, is queued behind it and so starts
     * after the refresh. Errors from either are only logged, and the caller gets no result back.
     */
    fun refreshTokenAndProfile(noCrash: Runnable?) {
        val refreshTokenCompletable = Completable.fromAction { refreshToken() }
        val getProfilesCompletable = loadProfilesCompletable(null, noCrash)
        Completable.merge(
            refreshTokenCompletable,
            getProfilesCompletable
        ).subscribeOn(serialOpScheduler).subscribe(
            { }, { e -> logRefreshError(e) }
        )
    }

    //----------------editor----------------//
    fun setAdminProfileActiveSingle(): Single<Profile> {
        return setAdminProfileActiveSingle(false)
    }

    /**
     * Throws IllegalStateException at call time, not through the Single, when no list is loaded or
     * it is empty. Otherwise it switches to the first admin profile, or to the first listed
     * profile when none is marked admin.
     */
    fun setAdminProfileActiveSingle(justCreated: Boolean): Single<Profile> {
        EventLogger.getInstance().debug(TAG, "setting admin profile active")
        val cachedListResponse = mProfilesInfo.get().profileListResponse
        if (cachedListResponse == null || cachedListResponse.profiles.isEmpty()) {
            throw IllegalStateException("No profiles loaded")
        }
        val adminProfile = findAdminProfile(mProfilesInfo.get().profileListResponse)
        return switchActiveProfileSingle((adminProfile ?: cachedListResponse.profiles[0]).profile_id, justCreated)
            .subscribeOn(serialOpScheduler)
    }

    fun switchActiveProfileSingle(profileId: String): Single<Profile> {
        return switchActiveProfileSingle(profileId, false)
    }

    /**
     * defer makes the snapshot be read on the serial thread when subscribed, not when this method
     * is called, so it sees the result of any earlier queued load.
     */
    fun switchActiveProfileSingle(profileId: String, justCreated: Boolean): Single<Profile> {
        return Single.defer { switchActiveProfileLambda(profileId, justCreated) }
            .subscribeOn(serialOpScheduler)
    }

    /**
     * Three outcomes: same ID as the current one (ignoring case) or no list loaded returns a copy
     * of the current profile without a server call; an ID not in the list also returns the current
     * profile; only a listed ID goes to the login controller. The list lookup compares
     * case-sensitively, so with "Ab" listed a request for "ab" is not found and keeps the current
     * profile.
     */
    private fun switchActiveProfileLambda(profileId: String, justCreated: Boolean): Single<Profile> {
        val oldActiveProfile = mProfilesInfo.get().activeProfile
            ?: throw IllegalStateException(NO_ACTIVE_PROFILE)
        val oldProfilesInfo = mProfilesInfo.get()
        EventLogger.getInstance().logDebug(
            TAG,
            "Switch active profile from {} to {}",
            oldActiveProfile.profile_id,
            profileId
        )
        if (oldActiveProfile.profile_id.equals(profileId, ignoreCase = true) || oldProfilesInfo.profileListResponse == null) {
            return ScalarSynchronousSingle.create(copyProfile(oldActiveProfile))
        }

        // is there a profile with that specific ID?
        var newActiveProfile: Profile? = null
        for (profile in oldProfilesInfo.profileListResponse!!.profiles) {
            if (profile.profile_id.equals(profileId)) {
                newActiveProfile = profile
                break
            }
        }
        if (newActiveProfile === null) {
            // unknown profile ID: keep the current active profile
            return ScalarSynchronousSingle.create(copyProfile(oldActiveProfile))
        }
        // The login result is handled back on the serial thread, where onProfileSwitched reads the
        // snapshot the switch has produced.
        return RxInterop.toSingle(loginController!!.switchActiveProfile(profileId, justCreated)).observeOn(serialOpScheduler)
            .map { status: LoginStatus -> onProfileSwitched(oldActiveProfile, status) }
            // A switch that fails (its logout cleared the loaded profiles) keeps the profiles of before.
            .doOnError { mProfilesInfo.set(oldProfilesInfo) }
    }

    /**
     * Any status other than LoggedIn marks the log-in context "false" and fails the Single. On
     * success it reads the snapshot's active profile, which must be set by then, and logs and
     * publishes it only after that check.
     */
    private fun onProfileSwitched(oldActiveProfile: Profile, status: LoginStatus): Profile {
        if (status != LoginStatus.LoggedIn) {
            EventLogger.getInstance().retaContextInfo.setLogInContext("false")
            throw IllegalStateException("Could not switch profiles")
        }
        val newActiveProfile = activeProfile ?: throw IllegalStateException("Could not switch profiles")
        logActiveProfile(oldActiveProfile, newActiveProfile)
        changedProfilePublisher.onNext(newActiveProfile)
        return newActiveProfile
    }

    companion object {
        @JvmStatic
        fun decodeProfileSettingValue(
            settingName: String?,
            settings: ProfileSettings
        ): String? {
            // Takes the first setting whose name equals settingName and decodes its Base64 value
            // as UTF-8, for example "aGk=" becomes "hi". A value that is not valid Base64 is
            // logged and the loop goes on to later settings with the same name; null means no
            // setting decoded.
            val profileSettingList = settings.settingList
            for (setting in profileSettingList) {
                if (setting.getName() == settingName) {
                    try {
                        val valueBytes = Base64.decode(
                            setting.value,
                            Base64.DEFAULT
                        )
                        return String(valueBytes, StandardCharsets.UTF_8)
                    } catch (e: IllegalArgumentException) {
                        EventLogger.getInstance().logError(
                            TAG,
                            "Exception while decoding profile settings " + e.message
                        )
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun refreshToken() {
            try {
                (AppManager.dependencies as DependencyComponent).authController.refreshToken()
            } catch (e: InterruptedException) {
                EventLogger.getInstance().logError(TAG, e.message)
            }
        }

        @JvmStatic
        fun logRefreshError(throwable: Throwable) {
            EventLogger.getInstance().logError(TAG, throwable.message)
        }

        @JvmStatic
        fun setLastLoggedInProfile() {
            val manager = (AppManager.dependencies as DependencyComponent).profileManager
            val activeProfileId = manager.activeProfileId
            val dataManager = LocalProfileDataManager(PreferencesManager.getInstance())
            val data = dataManager.getOrCreateProfile(activeProfileId)
            data.account_id = manager.getActiveProfileAccountId()
            data.profile_id = activeProfileId
            data.user_regions = manager.getUserRegions()
            data.is_active_profile = true
            dataManager.setActiveProfile(data)
            dataManager.saveProfiles()
        }

        private const val TAG = "ProfileManager"
        /**
         * Appended to the active profile's carrier to form the first key externalUserId tries, for
         * example carrier "x" gives "x_user_id".
         */
        private const val BILLINGID_POSTFIX = "_user_id"
        const val EXT_ANTID: String = "access_network_type"
        const val EXT_HOME_INDICATOR: String = "home_indicator"
        private const val OOH_MODE_BLOCKED = "blocked"
        const val EXT_OOH_MODE: String = "ooh-mode"

        private const val STREAM_LIMIT_CHECK = "stream-limit-check"
        private const val STREAM_LIMIT_ON = "on"
        const val EXT_CLIENT_IP: String = "client_ip"
        const val EXT_REGION: String = "region"
        const val ZIP_CODE: String = "zip_code"
        const val EXT_IP: String = "ip"
        const val EXT_FIPS_CODE: String = "fips_code"
        const val EXT_AD_ZONE: String = "ad_zone"
        const val EXT_STANDBY_TIMER: String = "standby_timer"
        private const val UX_MODE = "ux-mode"
        private const val UX_MODE_NORMAL = "normal"
        private const val UX_MODE_BTE1 = "bte1"
        private const val UX_MODE_LITE = "lite"
        private const val EXT_CSPIRE_VID_BILLING_ID = "omnia_id"
        private const val EXT_MOBI_VID_BILLING_ID = "vuid"
        private const val NO_ACTIVE_PROFILE = "No active profile"
        private const val SUSPENDED = "suspended"

        @JvmField
        var sOverriddenInHomeState = false
    }

    /**
     * Returns the empty default when saveLastKnownUXMode has never run.
     */
    private fun getLastKnownUXMode(): String? {
        return mSharedPrefsManager.preferences
            .getString("last_known_ux_mode", "")
    }

    @SuppressLint("MissingPermission")
    private fun logActiveProfile(oldProfile: Profile?, newProfile: Profile?) {
        if (oldProfile != null && newProfile != null &&
            oldProfile.profile_id.equals(newProfile.profile_id, ignoreCase = true)
        )
            return

        val region = getUserDMA()
        EventLogger.getInstance().logDebug(
            TAG,
            "Region on active profile: {}",
            region
        )
        EventLogger.getInstance().eventContext.userInfo.UserDMA = region

        val externalId = externalUserId
        if (StringUtils.isNotEmpty(externalId)) {
            EventLogger.getInstance()
            EventLogger.setExternalId(externalId)
        }

        val ipAddress = clientIp
        if (StringUtils.isNotEmpty(ipAddress)) {
            EventLogger.getInstance().eventContext.setIpAddress(ipAddress)
        }

        (AppManager.dependencies as DependencyComponent).getLocationOverrideChecker()
        DebugFlags.LocationFlags.checkLocationOverride()

        val zipCode = userZipCode
        EventLogger.getInstance().eventContext.updateZipCode(
            if (!StringUtils.isNotEmpty(zipCode) || newProfile == null) "NA" else zipCode
        )

        if (newProfile != null) {
            Crashlytics.setCustomKey("account_id", newProfile.account_id)
            Crashlytics.setUserId(newProfile.profile_id)
            Crashlytics.setCustomKey("profile_id", newProfile.profile_id)
            MobiRestConnector.setLoggingHeader("x-symerex-profile-id", newProfile.profile_id)

            // Each value is written through its own apply, which writes to disk asynchronously.
            mSharedPrefsManager.editor.putString(
                "pref_current_profile_id",
                newProfile.profile_id
            ).apply()
            mSharedPrefsManager.editor.putString(
                "pref_current_profile_name",
                newProfile.user_nick_name
            ).apply()
            mSharedPrefsManager.editor.putString(
                "pref_current_account_id",
                newProfile.account_id
            ).apply()

            EventLogger.getInstance().eventContext.setProfileInfo()
            EventLogger.getInstance().eventContext.userInfo.UserInHome =
                if (isUserInHome) "yes" else "no"
        } else {
            Crashlytics.setCustomKey("account_id", "anonymous")
            Crashlytics.setUserId("anonymous")
            Crashlytics.setCustomKey("profile_id", "anonymous")
            MobiRestConnector.setLoggingHeader("x-symerex-profile-id", null)

            mSharedPrefsManager.editor.putString("pref_current_profile_id", "anonymous")
                .apply()
            mSharedPrefsManager.editor.putString("pref_current_profile_name", "anonymous")
                .apply()
            mSharedPrefsManager.editor.putString("pref_current_account_id", "NA").apply()

            EventLogger.getInstance().eventContext.setProfileInfo()
            EventLogger.getInstance().eventContext.userInfo.UserInHome = ""
        }
    }

    /**
     * Returns the first profile whose is_admin_profile parses as true, or null when there is no
     * list or no admin profile.
     */
    private fun findAdminProfile(response: ProfileListResponse?): Profile? {
        var adminProfile: Profile? = null
        response?.let {
            for (profile in it.profiles) {
                if (profile.is_admin_profile.toBoolean()) {
                    adminProfile = profile
                    return adminProfile
                }
            }
        }
        return adminProfile
    }

    /**
     * The parameter only gates the log line; the ID printed is the one read from the snapshot.
     */
    private fun logCurrentProfileId(profile: Profile?) {
        profile?.let {
            EventLogger.getInstance().logDebug(
                TAG, "current profile id " + mProfilesInfo.get().activeProfile?.profile_id
            )
        }
    }

    /**
     * With a null argument it fetches the server's current profile with a blocking call, so it
     * must run off the main thread, as it does on the serial scheduler.
     */
    private fun getProfileIfNull(currProfile: Profile?): Profile? {
        var profile = currProfile
        if (profile == null) {
            profile = coreAPI!!.getCurrentProfile(
                loginController!!.authController.accessToken
            ).blockingFirstObservable()
        }
        return profile
    }

    /**
     * Requires a non-null profile. Only the admin profile's flag is read, and only acceptance is
     * recorded; a false flag leaves an earlier acceptance in place.
     */
    private fun setEULAState(profile: Profile?) {
        // only the admin profile carries the EULA state
        if (profile!!.is_admin_profile.toBoolean()) {
            val accepted = profile.eula_accepted.toBoolean()
            if (accepted) {
                PreferencesManager.getInstance().setEulaAccepted()
            }
        }
    }

    /**
     * Falls back from the active profile's account ID to the admin profile's, then to the empty
     * string.
     */
    fun getAccountId(): String? {
        return if (StringUtils.isNotEmpty(getActiveProfileAccountId())) getActiveProfileAccountId() else if (adminProfile != null) adminProfile!!.account_id else ""
    }

    fun getActiveProfileAccountId(): String? {
        val profile = mProfilesInfo.get().activeProfile
        return if (profile != null) profile.account_id else ""
    }

    fun getActiveProfileEmail(): String? {
        val profile = mProfilesInfo.get().activeProfile
        return if (profile != null) profile.email else ""
    }

    /**
     * Empty string when no profile is active or its ID is null.
     */
    val activeProfileId: String
        get() {
            val profile = mProfilesInfo.get().activeProfile
            return if (profile != null) profile.profile_id ?: "" else ""
        }

    fun getActiveProfileEulaStatus(): Boolean {
        val profile = mProfilesInfo.get().activeProfile
        return profile != null && profile.eula_accepted.toBoolean()
    }

    fun getDynamicSortedUserRegion(): String {
        (AppManager.dependencies as DependencyComponent).getLocationOverrideChecker()
        DebugFlags.LocationFlags.checkLocationOverride()
        return getSortedUserRegion()
    }

    /**
     * Returns a new Profile built from the cached one, so callers work on a copy, not the
     * snapshot's object.
     */
    val activeProfile: Profile?
        get() {
            val profile = mProfilesInfo.get().activeProfile
            return if (profile != null) {
                copyProfile(profile)
            } else {
                null
            }
        }

    /**
     * Matches ignoring case; null when no list is loaded or no profile has that ID.
     */
    fun getProfile(profileId: String?): Profile? {
        var profile: Profile? = null
        val cachedListResponse = mProfilesInfo.get().profileListResponse
        if (cachedListResponse != null) {
            for (each in cachedListResponse.profiles) {
                if (each.profile_id.equals(profileId, ignoreCase = true)) {
                    profile = each
                    break
                }
            }
            profile = copyProfile(profile)
        }
        return profile
    }

    val adminProfile: Profile?
        get() {
            val profile = findAdminProfile(mProfilesInfo.get().profileListResponse)
            return copyProfile(profile)
        }

    /**
     * Empty list when nothing is loaded; otherwise one copy per cached profile, in server order.
     */
    val loadedProfiles: List<Profile>
        get() {
            val currentListResponse = mProfilesInfo.get().profileListResponse
            val allProfiles = currentListResponse?.profiles
            if (StringUtils.isNullOrEmpty(allProfiles)) {
                return emptyList()
            }

            val listOfProfiles = ArrayList<Profile>(allProfiles!!.size)
            for (profile in allProfiles) {
                val temp = copyProfile(profile)
                listOfProfiles.add(temp!!)
            }
            return listOfProfiles
        }

    /**
     * The three counts below come from the server's profile_stat and are 0 while nothing is
     * loaded.
     */
    val maxNumberOfProfiles: Int
        get() {
            val profileListResponse = mProfilesInfo.get().profileListResponse
            return if (profileListResponse != null) profileListResponse.profile_stat.max else 0
        }

    val numberOfRemainingProfileSlots: Int
        get() {
            val profileListResponse = mProfilesInfo.get().profileListResponse
            return if (profileListResponse != null) profileListResponse.profile_stat.remaining else 0
        }

    val numberOfRegisteredProfiles: Int
        get() {
            val profileListResponse = mProfilesInfo.get().profileListResponse
            return if (profileListResponse != null) profileListResponse.profile_stat.registered else 0
        }

    /**
     * Counts the profiles actually in the list, which can differ from the server's registered
     * count.
     */
    val profileCount: Int
        get() {
            val profileListResponse = mProfilesInfo.get().profileListResponse
            return if (profileListResponse != null) profileListResponse.profiles.size else 0
        }

    /**
     * Reads the stored local profile JSON and takes the first entry flagged active. With profiles
     * loaded, that ID is returned only if one of them matches it ignoring case, otherwise "". With
     * nothing loaded the stored ID is returned unchecked. Example: stored "p2", loaded ["p1","p3"]
     * gives "".
     */
    val lastActiveProfileId: String
        get() {
            val provider = PreferencesManager.getInstance()
            provider.initProfilesAdapter()

            val localProfileSettings = provider.preferences
                .getString("local_profile_data", "")

            var profileSettings: LocalProfiles? = null
            if (localProfileSettings != null) {
                try {
                    // A parse failure raising IOException is treated like no stored data, which
                    // leaves no active entry and an empty result.
                    profileSettings = PreferencesManager.profilesAdapter.fromJson(localProfileSettings)
                } catch (e: IOException) {
                    profileSettings = null
                }
            }

            val profileDataList = if (profileSettings != null) profileSettings.local_profiles else LocalProfiles().local_profiles
            var data: LocalProfileData? = null
            for (dataItem in profileDataList) {
                if (dataItem.is_active_profile) {
                    data = dataItem
                    break
                }
            }

            val lastActiveId = if (data != null) data.profile_id else null

            val profiles = loadedProfiles

            if (lastActiveId == null) {
                return ""
            } else if (StringUtils.hasElements(profiles)) {
                for (profile in profiles) {
                    if (profile.profile_id.equals(lastActiveId, ignoreCase = true)) {
                        return lastActiveId
                    }
                }
                // the last active profile is not in the loaded list
                return ""
            } else {
                return lastActiveId
            }
        }

    /**
     * Tries in order the carrier-specific billing key, then the two billing-ID properties, then
     * the IDM credential of the current authentication session, returning the first non-empty
     * value; with no active profile or no credential the result is "".
     */
    val externalUserId: String?
        get() {
            val profilesInfo = mProfilesInfo.get()
            if (profilesInfo != null && profilesInfo.activeProfile != null) {
                var externalUserId = getExtendedProperty(profilesInfo.activeProfile!!.carrier + BILLINGID_POSTFIX)
                if (StringUtils.isNotEmpty(externalUserId)) {
                    return externalUserId
                }
                externalUserId = getExtendedProperty(EXT_MOBI_VID_BILLING_ID)
                if (StringUtils.isNotEmpty(externalUserId)) {
                    return externalUserId
                }
                externalUserId = getExtendedProperty(EXT_CSPIRE_VID_BILLING_ID)
                if (StringUtils.isNotEmpty(externalUserId)) {
                    return externalUserId
                }
                val controller: AuthController = loginController!!.authController
                // Reads the session's current authentication info while holding the controller's
                // monitor.
                val credentials: IdmCredentialInfo? = synchronized(controller) {
                    val info: AuthenticationInfo? = controller.session.authenticationInfo.current()
                    info?.idmCredentialInfo
                }
                return if (credentials != null) credentials.credential else ""
            }
            return ""
        }

    val userZipCode: String
        get() {
            return getExtendedProperty(ZIP_CODE)
        }

    /**
     * The ux-mode property wins when non-empty. Only when no profile is active does the saved last
     * known mode apply, so an active profile without ux-mode gives "normal" even if "lite" was
     * saved.
     */
    fun getUXMode(): String? {
        DebugFlags.getBooleanOverride(R.string.pref_config_enable_hospitality_overrides)
        val hospitalityOverrides: Boolean? = true

        if (hospitalityOverrides == null) {
            DebugFlags.getBooleanOverride(R.string.pref_config_enable_hospitality_overrides)
            return if (hospitalityOverrides == null) {
                DebugFlags.getStringOverride(R.string.pref_config_ux_mode)
                null
            } else {
                ""
            }
        }

        val uxMode = getExtendedProperty(UX_MODE)

        if (StringUtils.isNotEmpty(uxMode)) {
            return uxMode
        } else if (mProfilesInfo.get().activeProfile == null) {
            // without an active profile use the last known value from user preferences
            val lastKnownUXMode = getLastKnownUXMode()
            if (StringUtils.isNotEmpty(lastKnownUXMode)) {
                return lastKnownUXMode
            }
        }
        return UX_MODE_NORMAL
    }

    /**
     * Compared ignoring case; unknown modes count as normal in isNormalUxMode.
     */
    fun isLiteUXMode(): Boolean {
        return UX_MODE_LITE.equals(getUXMode(), ignoreCase = true)
    }

    fun isBte1UXMode(): Boolean {
        return UX_MODE_BTE1.equals(getUXMode(), ignoreCase = true)
    }

    fun isNormalUxMode(): Boolean {
        return !isLiteUXMode() && !isBte1UXMode()
    }

    /**
     * Called after each load, so getUXMode has a value to fall back on before the next profile is
     * active.
     */
    fun saveLastKnownUXMode() {
        val uxMode = getUXMode()
        mSharedPrefsManager.editor.putString("last_known_ux_mode", uxMode).apply()
    }

    // default regions from the config plus the active profile region
    fun getUserRegions(): String {
        return StringUtils.join(listOfUserRegions)
    }

    /**
     * Same regions as getUserRegions, joined in sorted order.
     */
    fun getSortedUserRegion(): String {
        return StringUtils.joinSorted(listOfUserRegions)
    }

    fun getExtIp(): String {
        return getExtendedProperty(EXT_IP)
    }

    val addressPostalCode: String?
        get() {
            DebugFlags.getStringOverride(R.string.pref_blackout_postal_code)
            var postalCodeOverride: String? = null
            if (StringUtils.isNotEmpty(postalCodeOverride)) {
                if (mProfilesInfo.get().activeProfile == null) {
                    postalCodeOverride = ""
                }
                EventLogger.getInstance().logVerbose(
                    TAG,
                    "postal code from EasterEgg: {}",
                    postalCodeOverride
                )
                return postalCodeOverride
            }
            val profile = mProfilesInfo.get().activeProfile
            // Without an active profile the result is "".
            return if (profile != null) profile.address_postal_code else ""
        }

    /**
     * False with no active profile or in lite mode; otherwise true only when the account has both
     * parental control and a PIN enabled.
     */
    fun isParentalControlsEnabled(): Boolean {
        val profile = mProfilesInfo.get().activeProfile
        if (profile == null || isLiteUXMode()) {
            return false
        }
        val account: Account = profile.account
        return account.parental_control_enabled && account.pin_enabled
    }

    fun isAccountSuspended(): Boolean {
        val profile = mProfilesInfo.get().activeProfile
        // Compares the account status with "suspended" ignoring case; false when no profile is
        // active.
        return profile != null && SUSPENDED.equals(
            profile.account.status,
            ignoreCase = true
        )
    }

    /**
     * True when the server reports zero registered profiles, which also holds while nothing is
     * loaded, or when profiles exist but no selection has been marked. Example: 3 registered and
     * flag false gives true; flag true gives false.
     */
    fun isProfileSelectionNeeded(): Boolean {
        val numberOfProfiles = numberOfRegisteredProfiles
        return numberOfProfiles == 0 ||
                numberOfProfiles >= 1 && !mProfileSelectionStatusObservableValue.value
    }

    val isUserInHome: Boolean
        get() {
            if (isInHomeCheckEnabled) {
                val inHomeOverride: Boolean? = true
                DebugFlags.InHomeFlags.getInHomeOverride()
                if (inHomeOverride == null) {
                    return sOverriddenInHomeState
                }

                (AppManager.dependencies as DependencyComponent).getLocationOverrideChecker()
                DebugFlags.LocationFlags.checkLocationOverride()

                // Only an active profile whose home_indicator is not "yes" counts as out of home;
                // with no active profile the user is treated as in home.
                if (mProfilesInfo.get().activeProfile != null &&
                    !"yes".equals(getExtendedProperty(EXT_HOME_INDICATOR), ignoreCase = true)
                ) {
                    return false
                }
            }
            // if the check is not enabled default true
            return true
        }

    /**
     * Config default_regions are split and come first, then the active profile's region is
     * appended; duplicates are kept. Example: config regions a and b with profile region c give
     * [a, b, c].
     */
    private val listOfUserRegions: List<String>
        get() {
            val regions: MutableList<String> = ArrayList()
            val configRegions = mClientConfig.getString("default_regions")
            if (StringUtils.isNotEmpty(configRegions)) {
                regions.addAll(StringUtils.split(configRegions))
            }
            val profileRegion = activeProfileRegion
            if (StringUtils.isNotEmpty(profileRegion)) {
                regions.add(profileRegion!!)
            }
            return regions
        }

    /**
     * Key match is exact and case-sensitive and only the first entry with that name is used; a
     * null value or no active profile gives "".
     */
    fun getExtendedProperty(key: String): String {
        var extendedProperty = ""
        val profile = mProfilesInfo.get().activeProfile
        if (profile != null) {
            for (entry: ExtendedProperty in profile.extended_property) {
                if (key == entry.name) {
                    if (entry.value != null) {
                        extendedProperty = entry.value
                    }
                    break
                }
            }
        }
        return extendedProperty
    }

    val clientIp: String
        get() = getExtendedProperty(EXT_CLIENT_IP)

    /**
     * With no override this is the region extended property, "" when missing.
     */
    val activeProfileRegion: String?
        get() {
            DebugFlags.getStringOverride(R.string.pref_config_region_value)
            val regionOverride: String? = null
            if (StringUtils.isNotEmpty(regionOverride)) {
                return if (mProfilesInfo.get().activeProfile == null) "" else regionOverride
            }
            return getExtendedProperty(EXT_REGION)
        }

    fun getZoneId(): String? {
        if (DebugFlags.DaiFlags.isDaiOverridden()) {
            DebugFlags.DaiFlags.applyDaiAdZone()
            val adZoneOverride: String? = null
            if (StringUtils.isNotEmpty(adZoneOverride)) {
                DebugFlags.DaiFlags.applyDaiAdZone()
                return adZoneOverride
            }
        }
        // The ad_zone extended property, "" when missing or no profile is active.
        return getExtendedProperty(EXT_AD_ZONE)
    }

    @Suppress("UNCHECKED_CAST")
    fun getProfileChangedObservable(): rx.Observable<Profile?> {
        // Subscribers that fall behind get only the most recent profile change, not every one.
        return changedProfilePublisher.onBackpressureLatest() as rx.Observable<Profile?>
    }

    /**
     * Server errors are translated before reaching the subscriber, and the lookup runs on the
     * serial thread against the snapshot current at subscription time.
     */
    fun getStringProfileSetting(settingName: String?): Single<String?> {
        return Single.defer { getStringProfileSettingLambda(settingName) }
            .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(String::class.java))
            .subscribeOn(serialOpScheduler)
    }

    /**
     * Fails with IllegalStateException when no profile is active; otherwise asks the server for
     * that setting and decodes it, giving null when no matching setting decodes.
     */
    private fun getStringProfileSettingLambda(settingName: String?): Single<String?> {
        EventLogger.getInstance().logDebug(
            TAG,
            "getting profile setting for key {}",
            settingName
        )
        val profile = mProfilesInfo.get().activeProfile
            ?: throw IllegalStateException(NO_ACTIVE_PROFILE)
        val profileId = profile.profile_id
        return coreAPI!!.getProfileSettings(
            profileId,
            loginController!!.authController.accessToken,
            settingName
        )
            .toSingle()
            .map { settings: ProfileSettings ->
                decodeProfileSettingValue(
                    settingName,
                    settings
                )
            }
    }

    /**
     * Falls back to the raw default_regions config string, unsplit, when the profile has no
     * region.
     */
    private fun getUserDMA(): String? {
        var userDMA = activeProfileRegion
        if (!StringUtils.isNotEmpty(userDMA)) {
            userDMA = mClientConfig.getString("default_regions")
        }
        return userDMA
    }

    /**
     * Work runs on the serial thread at subscription, and server errors are translated for the
     * subscriber.
     */
    fun removeProfile(profileId: String?): Completable {
        return Completable.defer { removeProfileBody(profileId) }.onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
            .subscribeOn(serialOpScheduler)
    }

    private fun removeProfileBody(profileId: String?): Completable {
        EventLogger.getInstance().debug(TAG, "removing profile with id {}", profileId)
        val profilesInfo = mProfilesInfo.get()

        // Both an active profile and a loaded list are required.
        if (profilesInfo.activeProfile == null || profilesInfo.profileListResponse == null) {
            throw IllegalStateException(NO_ACTIVE_PROFILE)
        }

        // Only the admin profile is refused; an ID not in the list passes through to the server
        // request.
        for (each in profilesInfo.profileListResponse!!.profiles) {
            if (!profileId.equals(each.profile_id, ignoreCase = true)) {
                continue
            }
            if (each.is_admin_profile.toBoolean()) {
                throw IllegalArgumentException("You cannot remove the admin profile")
            }
            break
        }

        var noActiveProfileSingle = Completable.complete()
        // Removing the active non-admin profile first switches to the admin profile; the ID
        // comparison here is exact.
        val deletingCurrentUser = profileId == activeProfileId && !this.activeProfile!!.is_admin_profile.toBoolean()
        if (deletingCurrentUser) {
            noActiveProfileSingle = setAdminProfileActiveSingle().toCompletable()
        }
        // The order matters: the switch completes first, so the delete call reads the new active
        // profile as the requester, and the list is reloaded only after the server delete
        // succeeds.
        return noActiveProfileSingle
            .concatWith(Completable.defer { removeProfileLambda(profileId) })
            .concatWith(loadProfilesCompletable())
    }

    /**
     * The active profile's ID is sent as the requester, read when this runs; it throws if no
     * profile is active.
     */
    fun removeProfileLambda(profileId: String?): Completable {
        return coreAPI!!.deleteProfile(
            loginController!!.authController.accessToken,
            activeProfile!!.profile_id,
            profileId
        )
    }

    /**
     * An empty map completes at once with no server call. The original map goes to the debug log,
     * while the request is built from the copy.
     */
    fun setProfileSettings(settings: Map<String, Any?>): Completable {
        return if (settings.isEmpty()) {
            Completable.complete()
        } else {
            // Defensive copy to prevent external modification
            val settingsCopy = HashMap(settings)
            Completable.defer { setProfileSettingsLambda(settings, settingsCopy) }
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .subscribeOn(serialOpScheduler)
        }
    }

    fun setProfileSetting(name: String, value: JSONObject): Completable {
        return setProfileSetting(name, value.toString())
    }

    fun setProfileSetting(name: String, value: String?): Completable {
        return setProfileSettings(Collections.singletonMap<String, Any?>(name, value))
    }

    /**
     * Each value must be a String or JSONObject; anything else, null included, fails with
     * IllegalArgumentException. Values go out as the Base64 of their UTF-8 text, which
     * decodeProfileSettingValue reverses.
     */
    fun setProfileSettingsLambda(
        settings: Map<String, Any?>,
        settingsCopy: Map<String, Any?>
    ): Completable {
        EventLogger.getInstance().logDebug(
            TAG,
            "updating profile settings: {}",
            settings
        )
        val profile = mProfilesInfo.get().activeProfile
            ?: throw IllegalStateException(NO_ACTIVE_PROFILE)
        val profileId = profile.profile_id
        val profileSettings = ProfileSettings()
        for ((key, value) in settingsCopy) {
            if (value !is String && value !is JSONObject) {
                throw IllegalArgumentException("Value $value must be either String or JSONObject")
            }
            val setting = ProfileSetting()
            setting.setName(key)
            val valueString = String(Base64.encode(value.toString().toByteArray(), Base64.DEFAULT))
            setting.setValue(valueString)
            profileSettings.settingList.add(setting)
        }

        val response = coreAPI!!.updateProfileSettings(
            profileId,
            loginController!!.authController.accessToken,
            profileSettings
        )
        // Completes when the server response observable completes and fails with its error; the
        // local snapshot is not reloaded.
        return Completable.fromObservable(response)
    }

    /**
     * The new profile is created with the active profile's ID as the requester; fails with
     * IllegalStateException when none is active.
     */
    fun addProfileLambda(config: AddProfilePostData?): Single<Profile> {
        EventLogger.getInstance().debug(TAG, "adding new profile")
        val activeProfile = mProfilesInfo.get().activeProfile
            ?: throw IllegalStateException(NO_ACTIVE_PROFILE)
        val token = loginController!!.authController.accessToken
        return coreAPI!!.addNewProfile(
            token,
            activeProfile.profile_id,
            config
        )
    }

    /**
     * Emits the profile as the server returned it after the list reload finishes, not the copy
     * from the reloaded list.
     */
    fun addProfile(config: AddProfilePostData?): Single<Profile> {
        return Single.defer { addProfileLambda(config) }
            .flatMap { profile: Profile -> addProfileReloadLambda(profile) }
            .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(Profile::class.java))
            .subscribeOn(serialOpScheduler)
    }

    fun addProfileReloadLambda(profile: Profile): Single<Profile> {
        return loadProfilesCompletable().andThen(ScalarSynchronousSingle.create(profile))
    }

    /**
     * Like addProfile: the server call, then a full reload, then the profile returned by the
     * update is emitted.
     */
    fun updateProfile(profile: Profile): Single<Profile> {
        return Single.defer { updateProfileLambda(profile) }
            .flatMap { updated: Profile -> updateProfileReloadLambda(updated) }
            .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(Profile::class.java))
            .subscribeOn(serialOpScheduler)
    }

    fun updateProfileLambda(updatedProfile: Profile): Single<Profile> {
        EventLogger.getInstance().logDebug(
            TAG,
            "Updating profile with id {}",
            updatedProfile.profile_id
        )
        // Unlike the other calls, a missing active profile fails here with
        // IllegalArgumentException.
        val activeProfile = mProfilesInfo.get().activeProfile
            ?: throw IllegalArgumentException(NO_ACTIVE_PROFILE)
        return coreAPI!!.updateProfile(
            loginController!!.authController.accessToken,
            activeProfile.profile_id,
            updatedProfile.profile_id,
            updatedProfile
        )
    }

    fun updateProfileReloadLambda(updatedProfile: Profile): Single<Profile> {
        return loadProfilesCompletable().andThen(ScalarSynchronousSingle.create(updatedProfile))
    }

    /**
     * Picks the new active profile from the cached list when switchedToProfileId matches, else
     * fetches the server's current profile; then fetches the list for it and publishes both as one
     * new snapshot. The snapshot is set before logActiveProfile and the other steps because they
     * read it, and completion is signalled after checkUserOutOfHome even when that call holds
     * noCrash back behind the alert.
     */
    fun loadProfilesLambda(
        switchedToProfileId: String?,
        noCrash: Runnable?,
        emitter: rx.CompletableEmitter
    ) {
        try {
            logCurrentProfileId(mProfilesInfo.get().activeProfile)
            // falls back to the current profile from the server when no match is loaded
            val newActiveProfile = getProfileIfNull(getProfile(switchedToProfileId))
            setEULAState(newActiveProfile)
            val newListResponse = coreAPI!!.getListOfProfiles(
                loginController!!.authController.accessToken,
                newActiveProfile!!.profile_id
            ).blockingFirstObservable()
            val newProfilesInfo = ProfilesInfo().apply {
                activeProfile = newActiveProfile
                profileListResponse = newListResponse
            }
            val newProfile = newProfilesInfo.activeProfile
            mProfilesInfo.set(newProfilesInfo)
            // A null old profile means this call never returns early and always rewrites the
            // logging and preference values.
            logActiveProfile(null, newProfile)
            // Store the external ID in AuthController
            loginController!!.authController.setExternalUserId(externalUserId ?: "")
            // Store the last known UX mode
            saveLastKnownUXMode()
            // Set the last logged in profile
            setLastLoggedInProfile()
            notifyIsUserInHome()
            changedProfilePublisher.onNext(newProfile)
            checkUserOutOfHome(noCrash)
            emitter.onCompleted()
        } catch (e: InterruptedException) {
            emitter.onError(e.cause ?: e)
        } catch (e: ExecutionException) {
            emitter.onError(e.cause ?: e)
        }
    }

    fun loadProfilesCompletable(): Completable {
        return loadProfilesCompletable(null, null)
    }

    fun loadProfilesCompletable(switchedToProfileId: String?): Completable {
        return loadProfilesCompletable(switchedToProfileId, null)
    }

    /**
     * fromEmitter runs the load anew for each subscription, so every subscribe reloads from the
     * server.
     */
    fun loadProfilesCompletable(switchedToProfileId: String?, noCrash: Runnable?): Completable {
        return Completable.fromEmitter { emitter: rx.CompletableEmitter ->
            loadProfilesLambda(switchedToProfileId, noCrash, emitter)
        }
            .subscribeOn(serialOpScheduler)
    }

    fun clearLastLoggedInProfile() {
        // Removes the active mark from the stored local profile data and saves it; the loaded
        // snapshot is untouched.
        val dataManager = LocalProfileDataManager(PreferencesManager.getInstance())
        dataManager.clearActiveProfile()
        dataManager.saveProfiles()
    }

    /**
     * Same steps as the logout listener: empty snapshot, null published, then anonymous values
     * logged.
     */
    fun clearLoadedProfiles() {
        EventLogger.getInstance().debug(TAG, "clearLoadedProfiles")
        val oldInfo = mProfilesInfo.getAndSet(ProfilesInfo())
        changedProfilePublisher.onNext(null)
        logActiveProfile(oldInfo.activeProfile, null)
    }

    /**
     * Null in, null out; otherwise a new Profile built from the given one.
     */
    private fun copyProfile(profile: Profile?): Profile? {
        return if (profile != null) {
            Profile(profile)
        } else {
            null
        }
    }
}

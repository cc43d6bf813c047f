/*
 * Runs the TV app's main screen. It adds a background playback child and a loading child, builds a
 * TvUiNavigator over its child fragments, and wires deep links, remote keys, postroll, PIN checks,
 * login flow and Watch Next to that navigator and the playback child. Lifecycle order matters:
 * onActivityCreated creates uiController and playbackFragment before any other callback uses them,
 * onStart creates objects that onPause and onStop rely on, and onStop undoes what onStart
 * attached. Remote keys go through handleKeyEvent first, then through handleKeyDown or onKeyUp.
 * The EAS force-tune flag or keysBlocked can swallow every key. The companion fields are shared by
 * all instances.
 */
package com.symerex.client.connect.tv

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ActivityLifeCycleActionHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreFragment
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.trickery.ReleaseOverlay
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.tinydancer.TinyDancerOverlay
import com.symerex.client.connect.tv.android.WatchNextController
import com.symerex.client.connect.tv.deeplink.TVDeeplinkHost
import com.symerex.client.connect.tv.live.help.HelperOverlayHolder
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.notification.NotificationService
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.LoadingFragment
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import com.symerex.client.connect.tv.profile.ProfileSelectionController
import com.symerex.client.connect.tv.utils.TvSnackBar
import com.symerex.client.connect.core.CoreTaskRunnable
import app.recordings.ui.FragmentDataObserver
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import ads.AdBreak
import alert.AlertBase
import alert.AlertManager
import media.tracks.AudioCapabilities
import app.flags.FeatureFlags2 as ConfigResources
import app.di.DependencyComponent
import eas.EasAlertManager
import app.di.factory.ComponentProvider
import app.helpers.AppLogger
import app.helpers.ConfigDecryptor
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import app.playback.MediaSessionManager
import com.symerex.client.connect.tv.playback.PinCheckHandler
import com.symerex.client.connect.tv.playback.PlaybackHelper
import app.startup.StartupTasks
import postroll.PostrollManager
import app.tv.remote.TvKeyDispatcher
import app.tv.remote.TvRemoteActions
import mediasession.PlaybackSession
import app.media.stats.MediaSessionStats
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Acts as playback host for the background playback child and as the network listener, which is
 * registered only between onResume and onPause.
 */
class TvMainFragment : CoreFragment(), ContentHost,
    NetworkManager.NetworkChangeListener, ContentListener {
    /**
     * These fields are static, so they outlive one fragment instance. registerWatchNext runs only
     * while watchNextRegistered is false, and a single PostrollManager is reused and bound to each
     * new navigator in onActivityCreated.
     */
    companion object {
        @JvmField
        var watchNextRegistered = false

        @JvmField
        var postrollManager: PostrollManager? = null
    }

    /**
     * Assigned in onActivityCreated from the child added in onCreateView. Reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var playbackFragment: BackgroundPlaybackFragment
    /**
     * Looked up in the activity's view hierarchy rather than in this fragment's own view, like
     * snackBar.
     */
    lateinit var loadingSpinner: ProgressBar
    lateinit var snackBar: TvSnackBar
    lateinit var uiController: TvUiNavigator
    var profileSubscription: Disposable? = null
    var alexaController: VoiceCommandManager? = null
    var loginFlowController: LoginStatusChangeController? = null
    /**
     * Rebuilt in every onStart. onPause stops it, so onPause depends on onStart having run before
     * it.
     */
    lateinit var refreshController: MediaResumer
    /**
     * Set only when a current session exists at onStart, which is why onStop checks isInitialized
     * before stopping it.
     */
    lateinit var mediaSessionController: StartOverController
    /**
     * This is the Fire TV way to block input. blockInput sets it and restoreWindowFlags clears it.
     * While it is true, handleKeyEvent, handleKeyDown and onKeyUp report every key as consumed.
     * Other devices block input through the window's not-focusable flag instead.
     */
    var keysBlocked: Boolean = false
    lateinit var lifecycleHandler: ActivityLifeCycleActionHandler
    var deepLinkHandler: TVDeeplinkHost? = null
    var liveHelpController: HelperOverlayHolder? = null
    val keyHandler: TvKeyDispatcher = TvKeyDispatcher()
    /**
     * Each cast of AppManager.dependencies to DependencyComponent in this class throws if the
     * object is null or of another type.
     */
    val resourceProvider =
        (AppManager.dependencies as DependencyComponent).stringProvider
    var watchNextController: WatchNextController? = null
    @JvmField
    val userExperienceModel: UserExperienceModel =
        UserExperienceModel().also { MediaSessionManager.getInstance().userExperienceModel = it }
    /**
     * Set true in onResumeFragments when the deep link resolves to the action "/play". Cleared in
     * onStop.
     */
    var playActionPending = false
    /**
     * Added to the current session in onStart and removed in onStop. Only onProgramChanged has a
     * body; every other callback ignores its event.
     */
    val playbackListener: PlaybackSession.SessionListener = object : PlaybackSession.SessionListener {
        override fun onSessionEnded() {}
        override fun onPlaybackStarted() {}
        override fun onPlaybackStopped() {}
        override fun onPlaybackPaused() {}
        override fun onPositionChanged(position: Long) {}
        override fun onStateChanged(stats: MediaSessionStats) {}
        override fun onMetadataChanged(b: AdBreak, stats: MediaSessionStats) {}
        override fun onDataReceived(bytes: ByteArray) {}
        override fun onTracksChanged(
            tracks: List<AudioCapabilities>, audioCapabilities: AudioCapabilities,
        ) {
        }

        override fun onBufferingStarted() {}
        override fun onBufferProgress(position: Long, duration: Long) {}
        override fun onError() {}
        // Reacts only when changed is true. It first closes an open playback controls screen,
        // then, for the MAIN session only, schedules a one-off action.
        override fun onProgramChanged(entry: EpgChannel, type: MediaSessionType, changed: Boolean) {
            val context = this@TvMainFragment.context
            if (changed) {
                if (uiController.uiFragment is PlaybackControlsFragment) {
                    uiController.doPop(true)
                }

                // context is read once, before the branch. It is null when the fragment is
                // detached, and then no polling starts.
                if (type === MediaSessionType.MAIN && context != null) {
                    // poll until the new program is ready, then act once on the main thread
                    Observable.interval(0L, 500L, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .filter(QuickChangeInfoFilter(this))
                        .firstElement()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ChannelInfoConsumer(context))
                }
            }
        }
    }
    val loginController: LoginController =
        (AppManager.dependencies as DependencyComponent).loginController

    /**
     * On Fire TV, input is blocked through keysBlocked. Elsewhere the activity window is made not
     * focusable, and only while the fragment is added. The spinner shows in both cases, and
     * restoreWindowFlags reverses both.
     */
    fun blockInput() {
        if (AppManager.getDeviceType() === DeviceType.FIRE_TV) {
            keysBlocked = true
        } else if (isAdded) {
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        showLoading()
    }

    fun showLoading() {
        loadingSpinner.setVisibility(View.VISIBLE)
    }

    fun hideLoading() {
        loadingSpinner.setVisibility(View.INVISIBLE)
    }

    /**
     * Also hides the spinner, so it is the counterpart of blockInput.
     */
    fun restoreWindowFlags() {
        loadingSpinner.setVisibility(View.INVISIBLE)
        if (AppManager.getDeviceType() === DeviceType.FIRE_TV) {
            keysBlocked = false
        } else {
            if (isAdded) {
                this.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    /**
     * The quota LiveData is observed with this fragment as lifecycle owner. NotificationService is
     * started on every creation of the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewModelProvider(this).get(TVControllerViewModel::class.java)
            .quotaLiveData
            .observe(this, FragmentDataObserver(this, 2))
        val intent = Intent(activity, NotificationService::class.java)
        this.requireActivity().startService(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        EventLogger.getInstance().logDebug("h", "Create TV Controller Fragment view")
        val inflatedView =
            inflater.inflate(R.layout.tv_main, container, false)

        // Children are added only on first creation. After recreation, the child fragment manager
        // restores them itself, and adding them again would create duplicates.
        if (savedInstanceState == null) {
            //create playback fragment
            val playbackFragment = BackgroundPlaybackFragment()
            this.childFragmentManager.commit {
                add(R.id.background_playback_fragment, playbackFragment)
            }

            //create loading fragment
            val loadingFragment = LoadingFragment()
            this.childFragmentManager.commit {
                add(R.id.loading_fragment, loadingFragment)
            }
        }

        return inflatedView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventLogger.getInstance().logDebug("h", "TV Controller Fragment - onActivityCreated()")
        // The navigator is built first because the playback child, postroll manager, deep link
        // host, remote actions and PIN handler below all receive it.
        uiController = TvUiNavigator(
            activity,
            childFragmentManager,
            this,
            (AppManager.dependencies as DependencyComponent).epgDmaManager
        )
        // Finds the child added in onCreateView or restored by the fragment manager. If no such
        // child is found, the cast throws.
        playbackFragment = childFragmentManager
            .findFragmentById(R.id.background_playback_fragment) as BackgroundPlaybackFragment
        playbackFragment.screenStack = uiController
        playbackFragment.playbackHost = this
        // playerController refers to the same object under another name.
        playerController = playbackFragment
        loadingSpinner = requireActivity().findViewById(R.id.loading_spinner)
        snackBar = requireActivity().findViewById(R.id.tv_snack_bar)

        // Created only once across instances, then rebound to this instance's navigator on every
        // call.
        if (postrollManager == null) {
            postrollManager = PostrollManager()
        }
        postrollManager!!.setUiFragInterface(uiController)

        //show overlay if tiny dancer mode is on
        val isTinyDancerModeOn = ConfigResources.requireResource(R.string.pref_config_enable_tiny_dancer)
        // Only an exact true value shows the overlay; any other value skips it.
        if (true == isTinyDancerModeOn) {
            val tinyDancerContainer: FrameLayout =
                requireActivity().findViewById(R.id.tiny_dancer_container)
            tinyDancerContainer.visibility = View.VISIBLE
            val tinyDancerOverlay = TinyDancerOverlay()
            tinyDancerOverlay.attach(tinyDancerContainer)
            TinyDancerOverlay.show(context)
        }

        // A release overlay is added to empty_container on every call, full width and wrapping its
        // height.
        val releaseContainer = requireActivity().findViewById<ViewGroup>(R.id.empty_container)
        val releaseView = ReleaseOverlay(releaseContainer.context)
        releaseContainer.addView(
            releaseView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        //treat as first fragment if there's no userInputStream
        val frameLayout = requireActivity().findViewById<View>(R.id.ui_frame)
        // When the activity layout contains ui_frame, the stack is cleared and MainMenuFragment
        // becomes the first screen.
        if (frameLayout != null) {
            uiController.popToFirstFragment(true)
            uiController.replaceUIFragment(MainMenuFragment())
        }

        // alexaController stays null unless the flag is on. onStart and onStop check it before
        // using it.
        if (FeatureFlags.enableAlexa) {
            alexaController = VoiceCommandManager(context, loginController)
        } else {
            ConfigResources.requireResource(R.string.pref_enable_alexa_feature)
        }

        uiController.hideLoadingFragment()
        deepLinkHandler = TVDeeplinkHost(
            this.activity,
            uiController,
            this,
            loginController,
            (AppManager.dependencies as DependencyComponent).clientConfig
        )
        liveHelpController = HelperOverlayHolder()
        keyHandler.actions = TvRemoteActions(this, uiController)
        // PinCheckHandler.listener is static. StartupTasks.launcher gets the same object, and
        // onDestroy clears only the listener.
        PinCheckHandler.listener = PinCheckHandler(uiController)
        StartupTasks.launcher = PinCheckHandler.listener
        // The first also assigns lifecycleHandler, so it already exists when the second also
        // registers it as a lifecycle observer.
        this.lifecycle.also { lifecycleHandler = ActivityLifeCycleActionHandler(it) }
            .also { it.addObserver(lifecycleHandler) }
    }

    override fun onVisibleBehindCanceled() {
        EventLogger.getInstance().logDebug("h", "onVisibleBehindCanceled called.")
        // The safe calls skip the stop when there is no media controller or no transport controls.
        MediaSessionManager.getInstance().mediaController?.transportControls?.stop()
        playbackFragment.visibleBehind = false
    }

    override fun onDestroy() {
        super.onDestroy()
        PinCheckHandler.listener = null
        if (watchNextController != null) {
            unregisterWatchNext()
        }
    }

    /**
     * handleKeyEvent gets the first chance. Only when it declines does the event go to
     * handleKeyDown for ACTION_DOWN or onKeyUp for ACTION_UP. Any other action is dropped.
     */
    fun dispatchKeyEvent(event: KeyEvent) {
        if (!handleKeyEvent(event)) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                handleKeyDown(event.keyCode, event)
            } else if (KeyEvent.ACTION_UP == event.action) {
                onKeyUp(event.keyCode, event)
            }
        }
    }

    /**
     * A blocked key, a key intercepted by the current screen, back and play/pause return true.
     * Every other key returns false.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keysBlocked) {
            return true
        }
        val fragment = uiController.uiFragment
        if (fragment != null && fragment.interceptKeyDown(event)) {
            return true
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // track the back key so a long press can be detected
            event.startTracking()
            return true
        }
        return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode
    }

    /**
     * Acts only on a long back press while the current screen suppresses its menu. On Fire TV with
     * the main menu visible, it clears the stack and sends the task to the background; otherwise
     * it pops to home. Both cases consume the key.
     */
    override fun handleKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        val fragment = uiController.uiFragment
        if (fragment != null && KeyEvent.KEYCODE_BACK == keyCode && fragment.isMenuSuppressed()) {
            if (fragment is MainMenuFragment && fragment.isVisible
                && AppManager.getDeviceType() === DeviceType.FIRE_TV
            ) {
                uiController.clearStack()
                if (isAdded) {
                    requireActivity().moveTaskToBack(true)
                }
            } else {
                uiController.popToHome()
            }
            return true
        }
        return false
    }

    /**
     * The activity intent is read on every resume. handleDeepLink clears it once handled, so the
     * same link is not handled twice. Example: a link resolving to action "/play" sets
     * playActionPending to true.
     */
    override fun onResumeFragments() {
        uiController.onResumeFragments()
        val activity = this.activity
        val action: FlowAction? = if (activity != null && activity.intent != null) {
            handleDeepLink(activity.intent.data)
        } else {
            null
        }
        playActionPending = action != null && "/play" == action.action
    }

    /**
     * Uses refreshController from onStart and removes the network listener added in onResume. It
     * closes playback controls and marks the navigator as not resumed. liveHelpController must
     * already exist from onActivityCreated.
     */
    override fun onPause() {
        super.onPause()
        refreshController.stopSubscription()
        uiController.cancelPending()

        val networkManager =
            (AppManager.dependencies as DependencyComponent).networkManager
        networkManager.removeNetworkChangeListener(this)

        if (uiController.uiFragment is PlaybackControlsFragment) {
            uiController.doPop(true)
        }
        uiController.resumed = false

        liveHelpController!!.pause()
    }

    /**
     * Removes the helper overlay if it is currently shown.
     */
    override fun onStopCore() {
        // Looks up the overlay by tag among the child fragments. If it is absent, nothing happens;
        // otherwise the session cache flag is written before the overlay is popped.
        val fragmentManager = childFragmentManager
        if (fragmentManager.findFragmentByTag("HelperOverlayFragment") != null) {
            SessionManager.getInstance().sessionCache
                .put("quickChannelChangeInfoShown", true)
            ConfigDecryptor.popFragment(fragmentManager)
        }
    }

    override fun onResume() {
        super.onResume()
        EventLogger.getInstance().logDebug("h", "TV Controller Fragment - onResume()")
        val networkManager =
            (AppManager.dependencies as DependencyComponent).networkManager
        // This registration is paired with the removal in onPause.
        networkManager.addNetworkChangeListener(this)
        uiController.notifyUiReady()
        // Receives the current session, which may be null.
        liveHelpController!!.resume(
            context,
            childFragmentManager,
            MediaSessionManager.getInstance().currentSession
        )
    }

    override fun onStart() {
        super.onStart()
        val ui = uiController.uiFragment
        // A startup home screen is popped when the fragment starts again.
        if (ui != null && ui.isStartupHome) {
            uiController.doPop(true)
        }

        MediaSessionManager.getInstance().currentSession?.addListener(playbackListener)

        // A new MediaResumer is created on each start, replacing the one from the previous start.
        refreshController = MediaResumer(
            uiController,
            this,
            (AppManager.dependencies as DependencyComponent).disasterRecoveryManager
        )
        val startSession = MediaSessionManager.getInstance().currentSession
        if (startSession != null) {
            mediaSessionController = StartOverController(
                requireActivity(), startSession, snackBar,
                inputmethod.CallbackDispatcher(this, 0)
            )
            mediaSessionController.start()
        }

        // Converts the RxJava 2 publisher to RxJava 3 and handles each value on the main thread. A
        // value that is not a Boolean makes the cast throw inside the consumer. The subscription
        // is disposed in onStop.
        profileSubscription = RxJavaInterop.toV3Observable(
            (AppManager.dependencies as DependencyComponent).profileManager.inHomeStatusChangedPublisher
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(o: Any) {
                    performInHomeChange(o as Boolean)
                }
            })
        val altRestUrl =
            (AppManager.dependencies as DependencyComponent).altRestUrl
        ConfigResources.LocationFlags.checkLocationOverride()

        val fetchedAltRestUrl =
            (AppManager.dependencies as DependencyComponent).altRestUrl
        ConfigResources.LocationFlags.checkLocationOverride()

        if (alexaController != null && loginController.loginStatus === LoginStatus.LoggedIn) {
            // The voice task runs only when voice control exists and the user is logged in. It
            // runs on the io scheduler, and onErrorComplete swallows any error.
            Completable.fromAction(CoreTaskRunnable(this, 1))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
        }

        // The controller is built once per fragment instance. Its listen and unlisten calls pair
        // up across each onStart and onStop.
        if (loginFlowController == null) {
            val profileManager =
                (AppManager.dependencies as DependencyComponent).profileManager
            val applicationContext = requireActivity().applicationContext
            loginFlowController = LoginStatusChangeController(
                activity,
                uiController,
                playbackFragment,
                ProfileSelectionController(
                    profileManager,
                    uiController,
                    this,
                    ProfileSelectionCallback(this)
                ),
                loginController,
                ComponentProvider(
                    applicationContext,
                    uiController,
                    this,
                    profileManager
                ),
                TvDependencies(
                    VendingManager.getInstance(),
                    (AppManager.dependencies as DependencyComponent)
                        .clientConfig,
                    applicationContext,
                    this,
                    playbackFragment
                )
            )
        }
        loginFlowController!!.listen()
        // Because the flag is static, Watch Next is registered once across instances until
        // onDestroy unregisters it.
        if (!watchNextRegistered) {
            registerWatchNext()
        }
    }

    /**
     * Undoes onStart: removes the playback listener, stops listening for login changes, stops the
     * start-over controller and voice control, and disposes the profile subscription.
     */
    override fun onStop() {
        super.onStop()
        val session = MediaSessionManager.getInstance().currentSession
        if (session != null) {
            MediaSessionManager.getInstance().onStop()
            session.removeListener(playbackListener)
        }
        loginFlowController!!.unlisten()
        if (::mediaSessionController.isInitialized) {
            mediaSessionController.stop()
        }

        // The reference is set to null after disposing, so the next onStart subscribes again.
        if (profileSubscription != null && !profileSubscription!!.isDisposed) {
            profileSubscription!!.dispose()
            profileSubscription = null
        }
        if (alexaController != null) {
            alexaController!!.stop()
        }
        playActionPending = false
    }

    override fun handleNewIntent(intent: Intent) {
    }

    override fun handleAlert(alert: AlertBase): Boolean {
        return AlertManager.getInstance()
            .show(activity, alert)
    }

    fun showForced(): Boolean {
        return false
    }

    fun isLiveMode(): Boolean {
        // Reads the shared model, so the result matches what MediaSessionManager sees.
        return userExperienceModel.mode === UserExperienceModel.Mode.LIVE_MODE
    }

    /**
     * Reports the screen only when the current screen is visible.
     */
    fun reportCurrentScreen() {
        val fragment = uiController.uiFragment
        if (fragment != null && fragment.isVisible) {
            reportScreen(fragment.getScreenName())
        }
    }

    // Members under the names other screens use.
    lateinit var playerController: BackgroundPlaybackFragment

    /**
     * nowPlaying is the same object as userExperienceModel.
     */
    @JvmField
    val nowPlaying: UserExperienceModel = userExperienceModel

    fun hideProgress() = hideLoading()

    fun trackCurrentScreen() = reportCurrentScreen()

    /** Set while the live guide shows. */
    var isGuideActive = false

    fun refreshMenuState() = reportCurrentScreen()

    // The main menu's top tab is reported as the screen shown.
    fun showTopNav() = reportCurrentScreen()

    /**
     * Reports the given name directly, without reading the current screen.
     */
    fun selectTopNavTab(name: String) = reportScreen(name)

    /**
     * A null or empty name is logged at debug level instead of being tracked.
     */
    fun reportScreen(screenName: String?) {
        if (StringUtils.isNotEmpty(screenName)) {
            AppLogger.trackScreen(screenName)
        } else {
            EventLogger.getInstance().logDebug("h", "getScreenName() was not implemented for class")
        }
    }

    /**
     * Returns null while no profile is selected, unless anonymous mode is allowed. In that case
     * the activity intent is kept, so a later resume can retry the link.
     */
    fun handleDeepLink(uri: Uri?): FlowAction? {
        EventLogger.getInstance().logDebug("h", "Received deeplink: " + uri)
        if (!loginFlowController!!.profileSelectionController.selectionModel.isProfileSelected()
            && !FeatureFlags.allowAnonymousMode
        ) {
            return null
        }
        // The intent is cleared before the null check on uri. A link-less intent is therefore
        // dropped as well, and the method returns null.
        activity?.intent = null
        return deepLinkHandler!!.handle(uri ?: return null, context!!)
    }

    /**
     * Checks run in this order: EAS force-tune block, keysBlocked, long presses, the postroll back
     * key, long center press for search, then the current screen, and finally the remote actions.
     * A true result stops dispatchKeyEvent from calling handleKeyDown or onKeyUp.
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        // Don't want to dispatch any events while an EAS Alert is active with EANForceTuner.
        if (EasAlertManager.forceTunerActive) {
            EventLogger.getInstance()
                .logDebug("Key", "Key Not Dispatched. Blocked by EAS Alert w/ EANForceTuner: %s", event.toString())
            return true
        }
        val fragment = uiController.uiFragment
        if (keysBlocked) {
            return true
        }
        // Long presses are swallowed here unless the screen suppresses its menu, which is the only
        // case handleKeyLongPress acts on.
        if (event.isLongPress && fragment != null && !fragment.isMenuSuppressed()) {
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            uiController.notifyUiReady()
        }
        if (event.action == KeyEvent.ACTION_UP &&
            KeyEvent.KEYCODE_BACK == event.keyCode
        ) {
            //handle back button press
            if (postrollManager != null
                && postrollManager!!.handleBackForPostroll()
            ) return true
        }

        // A long center press opens search only when the session is not open and the profile is
        // not in lite UX mode.
        if (KeyEvent.KEYCODE_DPAD_CENTER == event.keyCode &&
            event.action == KeyEvent.ACTION_DOWN &&
            event.isLongPress &&
            !AppManager.sessionHelper.session.isOpen() &&
            !(AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()
        ) {
            uiController.pushSearch(null)
            return true
        }
        if (fragment != null && fragment.isAdded && fragment.isResumed) {
            // The screen's own key dispatcher goes first, if dispatch is enabled. If it declines,
            // the screen's down or up handler runs, depending on the key action.
            var consumed = fragment.dispatchEnabled &&
                    fragment.keyDispatcher?.dispatchKey(event.keyCode, event) == true
            if (!consumed) {
                consumed = if (event.action == KeyEvent.ACTION_DOWN) {
                    fragment.handleKeyEvent(event)
                } else if (event.action == KeyEvent.ACTION_UP) {
                    fragment.handleKeyUp(event)
                } else {
                    false
                }
            }
            if (consumed) {
                return true
            }
        }
        // The current screen is read again after the screen handlers run. The remote actions are
        // used only for ACTION_UP, and only when there is no screen or its dispatch is enabled.
        val current = uiController.uiFragment
        return (current == null || current.dispatchEnabled) && event.action == KeyEvent.ACTION_UP &&
                keyHandler.dispatchKey(event.keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val fragment = uiController.uiFragment
        if (keysBlocked) {
            return true
        }
        // Every unblocked key release restarts the session watcher, whatever happens next.
        playbackFragment.sessionWatcher.start()
        // A back release that follows a handled long press carries FLAG_CANCELED_LONG_PRESS. It is
        // consumed so it does not also act as a short press.
        if (KeyEvent.KEYCODE_BACK == keyCode && (event.flags and KeyEvent.FLAG_CANCELED_LONG_PRESS) != 0) {
            return true
        }
        // While the snack bar shows, the next key release only hides it and passes the key to the
        // screen's interceptor. The key counts as consumed either way.
        if (snackBar.visibility == View.VISIBLE) {
            snackBar.visibility = View.GONE
            fragment?.interceptKeyUp(event)
            return true
        }
        if (playbackFragment.dismissOverlayOnKey(keyCode)) {
            return true
        }
        if (fragment != null && fragment.interceptKeyUp(event)) {
            return true
        }
        // An unhandled back key is consumed here, so it never reaches the remote actions.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        val current = uiController.uiFragment
        return (current == null || current.dispatchEnabled) && keyHandler.dispatchKey(keyCode, event)
    }

    override fun onNetworkConnected(info: NetworkUtil.NetworkInfo) {
        // True for any screen other than the main menu, including no screen at all.
        val outsideMainMenu = uiController.uiFragment !is MainMenuFragment

        // Resume the playback on network restore
        playbackFragment.onNetworkConnected(outsideMainMenu)
    }

    override fun onNetworkDisconnected() {
        EventLogger.getInstance()
            .logDebug("h", "Network has been disconnected.")

        playbackFragment.onNetworkDisconnected()
    }

    /** A profile was chosen or changed: the menu closes and that profile's content plays. */
    fun onProfileUpdated() {
        uiController.popAndHideUI()
        PlaybackHelper(this, uiController).loadContent(false)
        // Has no effect before onStart has built loginFlowController.
        loginFlowController?.listenForAlerts()
    }

    private fun performInHomeChange(inHome: Boolean) {
        val profileManager =
            (AppManager.dependencies as DependencyComponent).profileManager

        // The "== true" comparison treats a null restriction as unrestricted. The current screen
        // is notified of the change in every case.
        if (!inHome && profileManager
                .isUserRestrictedInOOH() == true
        ) {
            profileManager
                .showNoOutOfHomeRightAlert()
        }
        val ui = uiController.uiFragment
        ui?.onInHomeChanged()
    }

    private fun unregisterWatchNext() {
        // Requires a controller to exist; the caller must check for null first.
        watchNextController!!.unregister()
        watchNextRegistered = false
    }

    private fun registerWatchNext() {
        // A controller left from an earlier registration is unregistered before the new one
        // replaces it.
        if (watchNextController != null) {
            unregisterWatchNext()
        }
        val dependencies =
            AppManager.dependencies

        // Throws if AppManager.dependencies is null.
        watchNextController = WatchNextController(requireContext(), dependencies!!)
        watchNextController!!.register(
            (dependencies as DependencyComponent).loginController,
            AppManager.appLifecycle
        )
        watchNextRegistered = true
    }
}

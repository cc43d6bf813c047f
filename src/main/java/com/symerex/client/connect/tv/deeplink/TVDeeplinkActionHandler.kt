/*
 * Carries out deeplink commands on a TV activity by turning each DeeplinkNavigator callback into
 * screen changes, media-session calls or timed key sequences. Navigation goes through
 * mUIFragmentInterface cast to TvUiNavigator: most handlers hide the UI, then push a
 * BaseMenuFragment that carries the FlowAction. Playback commands run inside
 * withTransportControls, which needs an active media controller and current content. Key sequences
 * are chains of RxJava 1 Completables in which each step runs its action and then delays its
 * completion, so one step's delay paces the next step. startWatching and stopWatching share the
 * subscription field. Content lookups run on the io scheduler and report their results on the main
 * thread.
 */
package com.symerex.client.connect.tv.deeplink

import alert.AlertBuilder
import alert.SimpleAlert
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.KindSubscribeRunnable
import app.tiles2.NamedTileList
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DispatchingCallback
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.Func1Dispatcher
import com.symerex.client.connect.core.deeplink.DeeplinkNavigator
import com.symerex.client.connect.core.deeplink.DeeplinkPlayableContentProvider
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import com.symerex.client.connect.core.location.DispatchRunnable
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ContentRefResolver
import com.symerex.client.connect.core.util.QueryParams
import com.symerex.client.connect.core.util.QueryPlaceholderResolver
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.modules.SeeAllFragment
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.search.DeeplinkSearchFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileSetupFragment
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.tv.playback.PlaybackLauncher
import app.playback.MediaSessionManager
import app.imageload.MediaCustomActions
import app.parentalcontrol.CreatePinFragment
import pin.CreatePinFragment2
import recordingdetails.RecordingDetailFragment
import symerex.dalnovik.SeriesScheduledDetailsFragment
import app.movies.MovieRecordingDetailsFragment2
import rx.Completable
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.request2.SearchResult as SearchResponse
import rx.functions.Func1
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Class to handle deeplink actions for a given activity.
 */
class TVDeeplinkActionHandler(
        activity: FragmentActivity,
        internal val mUIFragmentInterface: MenuHost,
        internal val uiActionHandler: ContentHost,
        private val loginController: LoginController,
        private val clientConfig: ClientConfig
) : DeeplinkNavigator {
    /**
     * Holds only the repeating key loop from startWatching; stopWatching unsubscribes it, and
     * startWatching cancels any earlier loop before it stores a new one.
     */
    private var subscription: Subscription? = null

    internal val activity: Activity = activity
    internal val tag = TVDeeplinkActionHandler::class.java.simpleName
    /**
     * Toasts use this application context, while system services and alert dialogs use the
     * activity itself.
     */
    private val context = activity.applicationContext
    /**
     * The cast is done at construction, so a dependency graph that is not a DependencyComponent
     * throws ClassCastException when the handler is built.
     */
    private val mStringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

    /**
     * Milliseconds between chained steps in jump, and between repeated keys in
     * handleDeeplinkSkipAd.
     */
    private val timeout = 300

    /**
     * Repeat count for the key burst in handleDeeplinkSkipAd.
     */
    private val maxRetries = 15
    /**
     * Pause in seconds between cycles of the startWatching loop.
     */
    private val timeoutSeconds = 5
    /**
     * Channel up, channel down and the watch loop each send their key once, and each send is
     * followed by a delayAfterKeyInMs pause.
     */
    private val stepValue = 1
    private val delayAfterKeyInMs = 50
    internal val longDelaySeconds = 200

    private val durationKey = "duration"

    /**
     * Error path for goToDetails: it logs the throwable's message and shows the generic deeplink
     * error toast; it does not retry.
     */
    private val subscriptionErrorHandler: (Throwable) -> Unit = { throwable ->
        EventLogger.getInstance().logError(tag, "Error showing deeplinking content: ${throwable.message}")
        showErrorToast()
    }

    /**
     * Builds a new DeeplinkErrorSubscriber on each call, so every chain gets its own subscriber.
     */
    fun createCompletionHandler(): DeeplinkErrorSubscriber = DeeplinkErrorSubscriber(this)

    /**
     * The action runs when the Completable is subscribed; only its completion is held back 300 ms
     * on the main thread.
     */
    fun createDelayedCall(): Completable =
            Completable.fromAction(LifecycleTaskRunner(this, 12))
                    .delay(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())

    // direction -1 jumps backward, any other value jumps forward
    fun jump(direction: Int, args: Bundle?) {
        // A direction of -1 picks key id 21; 1, 0 or any other value picks 22.
        val keyPressId = if (direction == -1) 21 else 22

        // With no usable duration, a fixed step follows the key; with a duration, a seek of that
        // many seconds follows, then a start action.
        if (args?.getString(durationKey).isNullOrBlank()) {
            // Timing when the playback controls are not already showing: key at 0 ms, completion
            // at 800 ms, dispatch action, completion at 1100 ms, then the typed action with
            // direction and 1.
            delayedSwitch(keyPressId)
                    .andThen(Completable.fromAction(DispatchRunnable(this, 10))
                            .delay(timeout.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                    .andThen(Completable.fromAction(DeeplinkTypedAction(this, direction, 1)))
                    .subscribe(DeeplinkErrorSubscriber(this))
        } else {
            // jump forward or backward by the given duration
            val duration = args?.getString(durationKey)
            // A non-numeric duration such as "10s" shows the error toast and sends no key.
            // A value of "30" gives jumpSecond 30.
            val jumpSecond = if (!duration.isNullOrBlank()) duration.toIntOrNull() ?: return showErrorToast() else 0

            // Timing without playback controls showing: key at 0 ms, dispatch at about 800 ms,
            // seek at about 1100 ms, start action at about 1400 ms. If the controls are already
            // showing, the key step completes at once and each later step moves 800 ms earlier.
            delayedSwitch(keyPressId)
                    .andThen(Completable.fromAction(DispatchRunnable(this, 10))
                            .delay(timeout.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                    .andThen(Completable.fromAction(DeeplinkSeekAction(this, direction, jumpSecond))
                            .delay(timeout.toLong(), TimeUnit.MILLISECONDS))
                    .andThen(Completable.fromAction(DeeplinkStartAction(this)))
                    .subscribe(DeeplinkErrorSubscriber(this))
        }
    }

    /**
     * Null when there is no current player or the player has no content; withTransportControls and
     * the channel and skip handlers rely on this.
     */
    fun getCurrentContent(): ContentData? = MediaSessionManager.getInstance().currentPlayer?.content

    /**
     * Only STATE_PLAYING counts as playing, so paused, buffering, a missing controller or a
     * missing state all return false.
     */
    fun isPlaying(): Boolean {
        val controller = MediaSessionManager.getInstance().mediaController
        if (controller != null) {
            val playbackState = controller.playbackState
            if (playbackState != null && playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                return true
            }
        }
        return false
    }

    /**
     * Returns false without calling block when there is no media controller, no transport controls
     * or no current content. Otherwise it returns whatever block returns.
     */
    fun withTransportControls(block: (transportControls: MediaControllerCompat.TransportControls) -> Boolean): Boolean {
        var ret = false
        MediaSessionManager.getInstance().mediaController?.transportControls?.let {
            if (getCurrentContent() != null) {
                ret = block(it)
            }
        }
        return ret
    }

    /**
     * A last path segment of "category" (any case) always returns true. Any other segment must
     * match a live filter's display_name, ignoring case, or the method returns false.
     */
    override fun handleCategoryOrFilter(action: FlowAction): Boolean {
        val name = action.lastSegment
        if ("category".equals(name, ignoreCase = true)) {
            val navigator = mUIFragmentInterface as TvUiNavigator
            navigator.hideUI()
            val liveGuideFragment = navigator.currentFragment as? LiveTvGuideFragment
            // A visible guide is reused: it gets the new action and opens its filter overlay
            // instead of stacking a second guide.
            if (liveGuideFragment != null && liveGuideFragment.isVisible) {
                liveGuideFragment.flowAction = action
                val target = action.lastSegment
                if (StringUtils.hasText(target) && "category".equals(target, ignoreCase = true)) {
                    liveGuideFragment.transitionOverlay?.showFilterOverlay(true)
                }
            } else {
                val fragment: BaseMenuFragment = LiveTvGuideFragment()
                fragment.flowAction = action
                openMenuFragment(fragment)
            }
            return true
        }
        // Stops at the first filter whose name matches; an empty filter list therefore ends in the
        // false branch.
        var filterFound = false
        for (liveFilter in LiveFilterManager.getInstance().getFilters()) {
            if (liveFilter.display_name.equals(name, ignoreCase = true)) {
                filterFound = true
                break
            }
        }
        return if (filterFound) {
            openMenuFragment(LiveTvGuideFragment().apply { this.flowAction = action })
            true
        } else {
            // Logs the unmatched name and opens nothing, so the caller sees false.
            EventLogger.getInstance().logInfo(tag, "cannot find the filter named : {}, aborting deeplink.", name)
            false
        }
    }

    /**
     * The origin is ignored; the action goes to the main menu after the navigator pops back and
     * shows the UI.
     */
    override fun showDeeplinkAction(origin: String, action: FlowAction) {
        val navigator = mUIFragmentInterface as TvUiNavigator
        navigator.hideUI()
        dispatchToMainMenu(navigator, action)
    }

    override fun openHome() {
        (mUIFragmentInterface as TvUiNavigator).popAndShowUI()
    }

    /**
     * Any state other than STATE_PLAYING, including a missing state, leads to play(). Returns
     * false only when there is no media controller.
     */
    override fun handleDeeplinkTogglePlayPause(): Boolean {
        val controller = MediaSessionManager.getInstance().mediaController
        if (controller != null) {
            if (controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
                controller.transportControls.pause()
            } else {
                controller.transportControls.play()
            }
            return true
        }
        return false
    }

    /**
     * String.replace swaps every "recommendations" in the URI. For example,
     * ".../recommendations?limit=5" becomes ".../popular?limit=5" when the config flag is set, and
     * ".../profile_recommendations?limit=5" otherwise. The result then opens as a search.
     */
    override fun handleRecommendations(action: FlowAction) {
        val recosType = if (clientConfig.getBoolean("use_popular_voice_recommendations"))
            action.uri.replace("recommendations", "popular")
        else
            action.uri.replace("recommendations", "profile_recommendations")
        openSearch(FlowAction(Uri.parse(recosType)))
    }

    override fun handleDeeplinkPlay(type: String, contentRef: String) {
        goToDetails(type, contentRef)
    }

    /**
     * Refused (false) for live content; for any other content the key sequence is scheduled and
     * true returns at once.
     */
    override fun handleDeeplinkSkipAd(): Boolean = withTransportControls {
        val live = getCurrentContent()
        if (live == null || !live.isLive()) {
            // With maxRetries 15 and timeout 300 ms, the right-key burst lasts 15 × 300 = 4500 ms,
            // plus 300 ms for the closing key action and 300 ms for the delayed call. The up-front
            // center key adds 800 ms more unless the controls are already showing.
            delayedSwitch(23)// KeyEvent.KEYCODE_DPAD_CENTER
                    .andThen(sendKeyRepeated(22, maxRetries, timeout))//KeyEvent.KEYCODE_DPAD_RIGHT
                    .andThen(createDelayedCall())
                    .subscribe(createCompletionHandler())
            true
        } else {
            false
        }
    }

    /**
     * On API 23 and later the stream is unmuted with ADJUST_UNMUTE and no volume UI flag; older
     * releases use setStreamMute(false). If the audio service is missing, nothing happens.
     */
    override fun handleDeeplinkUnmuteAudio() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audio?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
        } else {
            audio?.setStreamMute(AudioManager.STREAM_MUSIC, false)
        }
    }

    /**
     * Declines in lite UX mode and for any login status other than LoggedIn or LoggingIn.
     * Otherwise it opens profile setup and returns true.
     */
    override fun openProfiles(): Boolean {
        if ((AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()) {
            return false
        }
        val loginStatus = loginController.loginStatus
        if (loginStatus != LoginStatus.LoggedIn && loginStatus != LoginStatus.LoggingIn) {
            return false
        }
        val menu = mUIFragmentInterface as TvUiNavigator
        menu.hideUI()
        // uiActionHandler must be a TvMainFragment here; hiding the network error screen is posted
        // to the playback fragment's main handler rather than run inline.
        if (!(AppManager.dependencies as DependencyComponent).profileManager.isUserInHome) {
            val playbackFragment = (uiActionHandler as TvMainFragment).playbackFragment
            playbackFragment.mainHandler.post(playbackFragment::hideNetworkErrorScreen)
        }
        menu.pushUIFragment(ProfileSetupFragment(), true)
        return true
    }

    /**
     * Works only while live content plays; each call sends one key with a 50 ms pause after the
     * key and after its closing action.
     */
    override fun handleDeeplinkPrevChannel(): Boolean = withTransportControls {
        val live = getCurrentContent()
        if (live != null && live.isLive()) {
            sendKeyRepeated(20, stepValue, delayAfterKeyInMs).subscribe(createCompletionHandler())//KeyEvent.KEYCODE_DPAD_DOWN
            true
        } else {
            false
        }
    }

    /**
     * Nothing opens unless openRecordingSettings succeeds, and that call already pushes the
     * recordings screen. The details screen then goes on top of it.
     */
    override fun handleRecordingPlayback(origin: String, action: FlowAction): Boolean = if (openRecordingSettings(action, false)) {
        (if (RecordingUtils.getRecordingForProgram(origin) != null) {
            ContentDataFactory.fromRecording(RecordingUtils.getRecordingForProgram(origin)!!)
        } else if (StringUtils.hasItems(RecordingUtils.getSeriesRecordings(origin))) {
            ContentDataFactory.fromDalnoVik(RecordingUtils.getSeriesRecordings(origin)[0])
        } else {
            null
        })?.let {
            SeriesScheduledDetailsFragment().apply {
                flowAction = action
                setContentData(it)
                val navigator = mUIFragmentInterface as TvUiNavigator
                navigator.pushUIFragment(this, true)
                navigator.showUI()
            }
        } ?: showErrorToast()
        // Returns true once the recordings screen opened, even when no recording was found and
        // only the error toast appeared.
        true
    } else {
        false
    }

    /**
     * In lite UX mode a second open request closes a guide that is already on top, so the command
     * works as a toggle.
     */
    override fun openProgramGuide(action: FlowAction) {
        if ((AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()) {
            val tvNavigator = mUIFragmentInterface as TvUiNavigator
            if (tvNavigator.currentFragment is LiveTvGuideFragment) {
                EventLogger.getInstance().logDebug(tag, "Hospitality Mode! Program guide is already open, dismiss it.")
                tvNavigator.doPop(true)
                return
            }
        }
        val programGuideFragment = BaseMenuFragment.createFragment("live")
        programGuideFragment.setFlowAction(action)
        // Query parameters are merged over any existing fragment arguments; a key that is present
        // in both takes the query's value.
        val args = programGuideFragment.arguments ?: Bundle()
        args.putAll(action.parseQueryToBundle())
        programGuideFragment.arguments = args
        openMenuFragment(programGuideFragment)
    }

    override fun handleDeeplinkOpenMovie(action: FlowAction) {
        openSearch(action)
    }

    override fun openRecordingsList() {
        openMenuFragment(ManageRecordingsFragment2())
    }

    /**
     * Muting goes through a custom media-session action rather than AudioManager. True means only
     * that a controller existed to receive it.
     */
    override fun handleDeeplinkStopAudio(): Boolean {
        var stopped = false
        MediaSessionManager.getInstance().mediaController?.let { mediaController ->
            MediaCustomActions.sendMuteState(mediaController, true)
            stopped = true
        }
        return stopped
    }

    /**
     * Same screen as openMovieNetworks; only the module id differs, "networks_series" here and
     * "networks_movies" there.
     */
    override fun openSeriesNetworks() {
        val seeAllFragment = SeeAllFragment()
        val title = mStringProvider.getString(R.string.network)
        seeAllFragment.moduleData = NamedTileList(title, "networks_series", "app:", emptyList(), "logo_horizontal")
        openMenuFragment(seeAllFragment)
    }

    /**
     * Unlike the other recording handlers, this one also shows the UI after pushing the recordings
     * screen.
     */
    override fun handleProfileAction(action: FlowAction): Boolean = openRecordingSettings(action, true)

    override fun handleDeeplinkRecording(origin: String, command: String) {
        goToDetails(origin, command)
    }

    /**
     * Requires the recordings feature flag, current content and a program that RecordingUtils
     * allows to be recorded. Any failing check returns false and sends no keys.
     */
    override fun recordCurrentProgram(): Boolean = withTransportControls {
        val currentContent = getCurrentContent()
        if (FeatureFlags.enableRecordings && currentContent != null && RecordingUtils.canRecordProgram(currentContent.program)) {
            // The content is captured before the 800 ms key delay, so the play action gets the
            // program that was current when the command arrived.
            delayedSwitch(23)
                    .andThen(Completable.fromAction(DeeplinkPlayAction(this, currentContent)))
                    .subscribe()
            true
        } else {
            false
        }
    }

    /**
     * Pushes the submenu directly, without hiding the UI first as openMenuFragment does.
     */
    override fun goToNewNetworkDetails(networkName: String, action: FlowAction, menu: String) {
        val payload = Bundle().apply {
            putString("network", networkName)
            // Each space-separated word gets a title-cased first character, so "abc news" becomes
            // "Abc News". Runs of spaces leave empty words, and the join keeps them.
            putString("network_title", networkName.split(" ").joinToString(" ") { it.replaceFirstChar { ch -> ch.titlecase() } })
        }

        // Only "moviesall", in any case, picks the movies list; every other menu value falls back
        // to the TV list.
        val submenu = if (menu.equals("moviesall", ignoreCase = true)) BaseMenuFragment.createFragment("movies_all") else BaseMenuFragment.createFragment("tv_all")
        submenu.apply {
            arguments = payload
            (mUIFragmentInterface as TvUiNavigator).pushUIFragment(this, true)
        }
    }

    override fun handleDeeplinkMovies(action: FlowAction): Boolean = dispatchToMainMenu(mUIFragmentInterface, action)

    override fun handleDeeplinkOpenGuide(action: FlowAction) {
        openProgramGuide(action)
    }

    /**
     * Does nothing unless playback controls are the current fragment.
     */
    override fun handleDeeplinkDescription() {
        val playbackControls = (mUIFragmentInterface as TvUiNavigator).currentFragment as? PlaybackControlsFragment
        playbackControls?.showInfo()
    }

    override fun handleDeeplinkSeriesLike(action: FlowAction): Boolean = dispatchToMainMenu(mUIFragmentInterface, action)

    /**
     * Returns true only when the recording is found and its details screen is pushed. When the
     * settings check fails, it returns false without a toast.
     */
    override fun handleDeeplinkOpenRecordingDetails(origin: String, action: FlowAction): Boolean {
        if (openRecordingSettings(action, false)) {
            RecordingUtils.getRecordingById(origin)?.let {
                ContentDataFactory.fromRecording(it).let {
                    with(MovieRecordingDetailsFragment2()) {
                        flowAction = action
                        contentData = it
                        (mUIFragmentInterface as TvUiNavigator).pushUIFragment(this, true)
                    }
                    return true
                }
            }
            // Reached only when the recordings screen opened but no recording had this id; it
            // shows the toast and returns false.
            showErrorToast()
        }
        return false
    }

    override fun openRecordings() {
        openMenuFragment(ManageRecordingsFragment2())
    }

    /**
     * Always returns true once transport controls exist: an already paused player is left alone,
     * and a refused pause still shows a message.
     */
    override fun handleDeeplinkPause(): Boolean = withTransportControls { transportControls ->
        val controller = MediaSessionManager.getInstance().mediaController
        if (controller?.playbackState?.state == PlaybackStateCompat.STATE_PAUSED) {
            true
        } else {
            // Pause is sent only when the ACTION_PLAY_PAUSE bit is set in the advertised actions.
            // Missing actions count as 0L, and a state that lists ACTION_PAUSE but not
            // ACTION_PLAY_PAUSE shows the not-allowed toast.
            if (controller != null && ((controller.playbackState?.actions ?: 0L) and PlaybackStateCompat.ACTION_PLAY_PAUSE) == PlaybackStateCompat.ACTION_PLAY_PAUSE) {
                transportControls.pause()
                delayedSwitch(23).subscribe(createCompletionHandler())
            } else {
                ToastHelper.show(context, mStringProvider.getString(R.string.playback_control_pause_not_allowed_msg))
            }
            true
        }
    }

    override fun handleDeeplinkMuteAudio() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audio?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
        } else {
            audio?.setStreamMute(AudioManager.STREAM_MUSIC, true)
        }
    }

    /**
     * Behaves the same as handleDeeplinkResume: it returns true at once when already playing,
     * otherwise it calls play() and then schedules the delayed call.
     */
    override fun handleDeeplinkPlayback(): Boolean = withTransportControls { transportControls ->
        if (isPlaying()) {
            true
        } else {
            transportControls.play()
            createDelayedCall().subscribe(createCompletionHandler())
            true
        }
    }

    /**
     * Returns true whenever transport controls and content exist, even if jump later finds an
     * invalid duration and only shows a toast.
     */
    override fun handleDeeplinkFastForward(args: Bundle?): Boolean = withTransportControls {
        jump(1, args)
        true
    }

    /**
     * Unlike handleDeeplinkOpenRecordingDetails, this uses RecordingDetailFragment and shows the
     * UI after pushing it.
     */
    override fun handleDeeplinkRecordingDetails(origin: String, action: FlowAction): Boolean {
        if (openRecordingSettings(action, false)) {
            RecordingUtils.getRecordingById(origin)?.let { re ->
                ContentDataFactory.fromRecording(re).let {
                    val detailsFragment = RecordingDetailFragment()
                    detailsFragment.setContentData(it)
                    detailsFragment.flowAction = action
                    val navigator = mUIFragmentInterface as TvUiNavigator
                    navigator.pushUIFragment(detailsFragment, true)
                    navigator.showUI()
                    return true
                }
            } ?: showErrorToast()
        }
        return false
    }

    override fun handleDeeplinkMenuAction(action: FlowAction): Boolean = dispatchToMainMenu(mUIFragmentInterface, action)

    /**
     * Clears the flow action on the current fragment after removing the video; when there is no
     * current fragment, the safe call skips it.
     */
    override fun handleDeeplinkVideoClose() {
        val navigator = mUIFragmentInterface
        (navigator as TvUiNavigator).ensureVideoGone()
        navigator.currentFragment?.flowAction = null
    }

    override fun handleDeeplinkResume(): Boolean = withTransportControls { transportControls ->
        if (isPlaying()) {
            true
        } else {
            transportControls.play()
            createDelayedCall().subscribe(createCompletionHandler())
            true
        }
    }

    override fun openHomeMenu() {
        openMenuFragment(BaseMenuFragment.createFragment("home"))
    }

    /**
     * Always stops any running loop first, so repeated calls never leave two loops writing to the
     * same field.
     */
    override fun startWatching() {
        stopWatching()
        // Each cycle sends key 19 once, waits 50 ms after it and after its closing action, then
        // waits 5 s. repeat(Long.MAX_VALUE) with retry() restarts after both completion and error,
        // so only stopWatching ends the loop.
        subscription = sendKeyRepeated(19, stepValue, delayAfterKeyInMs)
                .delay(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .repeat(Long.MAX_VALUE)
                .retry()
                .subscribe()
    }

    override fun handleDeeplinkOpenShows(action: FlowAction) {
        openTvAll()
    }

    override fun handleDeeplinkOpenSearch(action: FlowAction) {
        openSearch(action)
    }

    /**
     * Shows the first series recording for origin; if none exists it shows the error toast and
     * returns false.
     */
    override fun handleDeeplinkDalnoVik(origin: String, action: FlowAction): Boolean {
        if (openRecordingSettings(action, false)) {
            RecordingUtils.getFirstDalnoVik(origin)?.let { re ->
                ContentDataFactory.fromDalnoVik(re).let {
                    val detailsFragment = RecordingDetailFragment()
                    detailsFragment.setContentData(it)
                    detailsFragment.flowAction = action
                    val navigator = mUIFragmentInterface as TvUiNavigator
                    navigator.pushUIFragment(detailsFragment, true)
                    navigator.showUI()
                    return true
                }
            } ?: showErrorToast()
        }
        return false
    }

    override fun openMovieNetworks() {
        val seeAllFragment = SeeAllFragment()
        val title = mStringProvider.getString(R.string.network)
        seeAllFragment.moduleData = NamedTileList(title, "networks_movies", "app:", emptyList(), "logo_horizontal")
        openMenuFragment(seeAllFragment)
    }

    /**
     * Plays the channel of the current content through PlaybackHelper; returns false when the EPG
     * has no channel for that id.
     */
    override fun goToLivePoint(): Boolean = withTransportControls {
        val currentContent = getCurrentContent()
        val epgChannel = AppManager.sessionHelper.epgService.getChannel(currentContent?.getChannelId())
        if (epgChannel != null) {
            PlaybackHelper(uiActionHandler, mUIFragmentInterface).play(ContentDataFactory.fromChannel(epgChannel))
            true
        } else {
            false
        }
    }

    override fun openAllRecordings() {
        openMenuFragment(ManageRecordingsFragment2())
    }

    /**
     * Seeks to position 0 of the current item.
     */
    override fun startOver(): Boolean = withTransportControls { transportControls ->
        transportControls.seekTo(0L)
        true
    }

    /**
     * Unsubscribing leaves the field set, so a later stopWatching on an already stopped loop only
     * repeats the call.
     */
    override fun stopWatching() {
        subscription?.unsubscribe()
    }

    // sends the key the given number of times, then a follow-up action for the same key
    fun sendKeyRepeated(keyId: Int, times: Int, delay: Int): Completable =
            Completable.fromAction(DeeplinkTypedAction(this, keyId, 0))
                    .delay(delay.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .repeat(times.toLong())
                    .andThen(Completable.fromAction(DeeplinkKeyUpAction(this, keyId))
                            .delay(delay.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))

    override fun openAlternateRecordings() {
        openMenuFragment(ManageRecordingsFragment2())
    }

    override fun goToNetworkDetails(command: String, action: FlowAction) {
        val payload = Bundle().apply {
            putString("network", command)
            putString("network_title", command.split(" ").joinToString(separator = " ") { it.replaceFirstChar { ch -> ch.titlecase() } })
        }
        // The lower-cased value "network" is stored alongside the network name and its title-cased
        // form.
        val source = "NETWORK".lowercase()
        payload.putString("source_content_type", source)

        BaseMenuFragment.createFragment("network").apply {
            arguments = payload
            (mUIFragmentInterface as TvUiNavigator).pushUIFragment(this, true)
        }
    }

    /**
     * Closes open DeeplinkSearchFragment menus, then replaces the current fragment if it is still
     * a search screen. This keeps repeated search deeplinks from stacking search screens.
     */
    fun openSearch(action: FlowAction) {
        val search: BaseMenuFragment = DeeplinkSearchFragment().apply {
            flowAction = action
        }
        val rui = mUIFragmentInterface as TvUiNavigator
        rui.closeMenu(DeeplinkSearchFragment::class.java)
        if (DeeplinkSearchFragment::class.java.isInstance(rui.currentFragment)) {
            rui.replaceUIFragment(search)
        } else {
            rui.pushUIFragment(search, true)
        }
    }

    /**
     * Mirror of handleDeeplinkPrevChannel with key 19; it is refused for non-live content.
     */
    override fun handleNextChannelAction(): Boolean = withTransportControls {
        val live = getCurrentContent()
        if (live != null && live.isLive()) {
            sendKeyRepeated(19, stepValue, delayAfterKeyInMs).subscribe(createCompletionHandler())//KeyEvent.KEYCODE_DPAD_UP
            true
        } else {
            false
        }
    }

    /**
     * The resolver runs on the io scheduler and the result arrives on the main thread. A null
     * result is dropped without feedback, while an error goes to subscriptionErrorHandler and
     * shows a toast.
     */
    fun goToDetails(type: String, id: String) {
        ContentRefResolver.resolveContent(null, id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackSwitch({ result: Any? ->
                    val playableContent = result as ContentData?
                    if (playableContent != null) {
                        (mUIFragmentInterface as TvUiNavigator).hideUI()
                        (mUIFragmentInterface as TvUiNavigator).pushContent(playableContent, null)
                    }
                }, 15), KotlinFunctionAdapter(subscriptionErrorHandler, 9))
    }

    override fun handleDeeplinkSearchContent(action: FlowAction) {
        openSearch(action)
    }

    // make sure we can access the recording settings screen
    fun openRecordingSettings(action: FlowAction, trigger: Boolean): Boolean {
        // Needs LoggedIn exactly, so LoggingIn, which openProfiles accepts, is rejected here. A
        // recording quota of ZERO also blocks the screen.
        if (loginController.loginStatus != LoginStatus.LoggedIn) {
            return false
        }
        if (RecordingManager.quotaType == QuotaType.ZERO) {
            return false
        }
        val navigator = mUIFragmentInterface as TvUiNavigator
        navigator.hideUI()
        val settingsFragment: BaseMenuFragment = ManageRecordingsFragment2()
        settingsFragment.flowAction = action
        navigator.pushUIFragment(settingsFragment, true)
        // With trigger false, the recordings screen is pushed with the UI still hidden; callers
        // that push details on top show the UI themselves.
        if (trigger) {
            navigator.showUI()
        }
        return true
    }

    /**
     * Unlike goToDetails, a null result here raises an alert dialog. A resolved item starts
     * playback right away, passing its own live flag.
     */
    override fun play(type: String, command: String) {
        ContentRefResolver.resolveContent(null, command, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(KotlinFunctionAdapter({ playableContent: ContentData? ->
                    if (playableContent != null) {
                        (mUIFragmentInterface as TvUiNavigator).hideUI()
                        (mUIFragmentInterface as TvUiNavigator).popAndHideUI()
                        PlaybackLauncher.startPlayback(playableContent, mUIFragmentInterface, uiActionHandler, playableContent.isLive())
                    } else {
                        // Passes the activity field; the alert needs the activity rather than the
                        // application context.
                        showPlaybackError(activity)
                    }
                }, 10), DeeplinkRecordingCallback(this))
    }

    /**
     * Turns a watch URI into a search, picks one result and plays it. Query placeholders are
     * resolved in place before the request is built.
     */
    override fun handleDeeplinkWatch(action: FlowAction) {
        val uri = action.uri
        EventLogger.getInstance().logInfo(tag, "actual watch command uri:$uri")
        // Example: a URI with no type parameter gets VOD, PROGRAM and SERIES, so channels are
        // skipped unless CHANNEL is named.
        val queryParams = QueryParams()
        queryParams.parseUrl(uri)
        QueryPlaceholderResolver.resolvePlaceholders(queryParams.params)
        EventLogger.getInstance().logInfo(tag, "watch command query params after formatting: $queryParams")

        val searchRequest = SearchRequest(queryParams)
        if (searchRequest.getRefTypes().isEmpty()) {
            // defaults to VOD, program or series if no type is given
            searchRequest.addRefType(SearchRequest.RefType.VOD)
            searchRequest.addRefType(SearchRequest.RefType.PROGRAM)
            searchRequest.addRefType(SearchRequest.RefType.SERIES)
        }
        searchRequest.skipChannels = !searchRequest.getRefTypes().contains(SearchRequest.RefType.CHANNEL)

        val playableContentProvider = DeeplinkPlayableContentProvider()

        // flatMap turns an empty result list into an empty Observable. toSingle then raises
        // NoSuchElementException, which goes to the error callback and not to the null-content
        // toast.
        AppManager.sessionHelper.getSearchManager().search(searchRequest)
                .flatMap(Func1Dispatcher({ result: Any? ->
                    val response = result as SearchResponse
                    // Items pass on as one list, so the mapper sees the whole result page at once.
                    if (response.items.isEmpty()) Observable.empty<List<ContentData>>() else Observable.just(response.items)
                }, 13) as Func1<Any?, Observable<List<ContentData>>>)
                .map(DeeplinkContentMapper({ contentDataList: List<ContentData> ->
                    if (searchRequest.params["q"].isNullOrEmpty()) {
                        // no query given: pick randomly so the same content is not always played
                        playableContentProvider.selectContent(Collections.unmodifiableList(contentDataList).shuffled(), searchRequest)
                    } else {
                        // With a query present, the list keeps the search order; without one, a
                        // shuffled copy lets selectContent pick a different item across calls.
                        playableContentProvider.selectContent(Collections.unmodifiableList(contentDataList), searchRequest)
                    }
                }))
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(KotlinFunctionAdapter({ contentData: ContentData? ->
                    if (contentData == null) {
                        // Shown when a non-empty result list gave no selectable content.
                        ToastHelper.show(context, mStringProvider.getString(R.string.alexa_play_request_no_result))
                    } else {
                        PlaybackLauncher.startPlayback(contentData, mUIFragmentInterface, uiActionHandler, contentData.isLive())
                    }
                }, 12), { DispatchingCallback(this, 8).call(it) })
    }

    // hides the menu and opens the fragment inside it
    fun openMenuFragment(f: BaseMenuFragment) {
        // Hiding before the push means the new menu fragment starts with the UI hidden.
        val navigator = mUIFragmentInterface as TvUiNavigator
        navigator.hideUI()
        navigator.pushUIFragment(f, true)
    }

    /**
     * handleDeeplinkMoviesAction ignores its action and delegates here.
     */
    override fun handleDeeplinkMoviesAll() {
        openMenuFragment(BaseMenuFragment.createFragment("movies_all"))
    }

    override fun handleDeeplinkMoviesAction(action: FlowAction) {
        handleDeeplinkMoviesAll()
    }

    // sends the key unless playback controls are already shown
    fun delayedSwitch(keyId: Int): Completable {
        // When playback controls are already on top, the step completes at once, with no key and
        // no delay.
        return if ((mUIFragmentInterface as TvUiNavigator).currentFragment is PlaybackControlsFragment) {
            Completable.complete()
        } else {
            // The key action is subscribed on the main thread and its completion is held back 800
            // ms, so the next chained step starts about 800 ms later.
            Completable.fromAction(DeeplinkKeyPressAction(this, keyId))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .delay(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        }
    }

    override fun openTvAll() {
        openMenuFragment(BaseMenuFragment.createFragment("tv_all"))
    }

    /**
     * Logs the failure and shows a cancelable alert with a single OK button.
     */
    fun showPlaybackError(activity: Activity) {
        EventLogger.getInstance().logError(tag, "Playback deeplink failed: ")
        val builder: AlertBuilder = SimpleAlert.SimpleAlertBuilder().apply {
            titleRes = R.string.deeplink_error_title
            messageRes = R.string.deeplink_error_message
            positiveButtonRes = R.string.ok
            cancelable = true
            positiveListener = KindSubscribeRunnable(this@TVDeeplinkActionHandler, 4)
        }
        builder.show(activity)
    }

    override fun handleDeeplinkSeries(type: String) {
        goToDetails("series", type)
    }

    /**
     * Shared feedback for failed lookups, missing recordings and a non-numeric jump duration.
     */
    fun showErrorToast() {
        ToastHelper.show(context, mStringProvider.getString(R.string.deeplink_toast_error_message))
    }

    /**
     * Calls jump with -1; like fast forward it returns true whenever transport controls and
     * content exist.
     */
    override fun handleDeeplinkRewind(args: Bundle?): Boolean = withTransportControls {
        jump(-1, args)
        true
    }

    /**
     * Accepted deeplink that deliberately does nothing.
     */
    override fun handleDeeplinkNoOp() {
    }

    override fun handleDeeplinkRecordingsSettings() {
        openMenuFragment(ManageRecordingsFragment2())
    }

    /**
     * Settings always open first. With an active profile, a PIN screen goes on top and true is
     * returned: CreatePinFragment2 when pin_enabled is set, else CreatePinFragment. Without a
     * profile it returns false, but settings stay open.
     */
    override fun openProfile(action: FlowAction): Boolean {
        openSettings(action)
        val profile = (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
        return if (profile != null) {
            if (profile.account.pin_enabled) {
                (mUIFragmentInterface as TvUiNavigator).pushUIFragment(CreatePinFragment2(), true)
            } else {
                (mUIFragmentInterface as TvUiNavigator).pushUIFragment(CreatePinFragment(), true)
            }
            true
        } else {
            false
        }
    }

    /**
     * openRecordingSettings may push the recordings screen first when logged in with a non-zero
     * quota. The settings menu is then pushed above it and the UI is shown.
     */
    override fun openSettings(action: FlowAction) {
        openRecordingSettings(action, false)
        val settingsMenu = BaseMenuFragment.createFragment("settings")
        val navigator = mUIFragmentInterface as TvUiNavigator
        navigator.pushUIFragment(settingsMenu, true)
        navigator.showUI()
    }

    companion object {
        /**
         * Pops back and shows the UI, then gives the action to the main menu only when that menu
         * is now the current fragment. The return value tells whether it was delivered.
         */
        fun dispatchToMainMenu(mUIFragmentInterface: MenuHost, action: FlowAction): Boolean {
            val navigator = mUIFragmentInterface as TvUiNavigator
            navigator.popAndShowUI()
            val f = navigator.currentFragment
            if (f is MainMenuFragment) {
                f.setFlowAction(action)
                return true
            }
            return false
        }
    }
}

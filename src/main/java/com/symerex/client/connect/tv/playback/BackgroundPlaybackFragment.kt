/*
 * Runs the TV app's background video player and reacts to its state. onCreateView creates a media
 * session through MediaSessionManager, registers PlaybackCallback on the session's controller on
 * the main thread, and adds the fragment as a session listener. PlaybackCallback turns player
 * states into UI changes: a delayed buffering spinner, a 15-second fallback that stops playback,
 * the standby timer, and, on errors, up to three silent retries or an alert or full-screen network
 * error followed by releaseSession. The session-listener callbacks handle the next-episode button,
 * the parental overlay, and what to play once media ends. Private extensions at the end map the
 * names used here onto builder and session properties.
 */
package com.symerex.client.connect.tv.playback

import android.os.Build
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ActionHandler
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.lifecycle.PlaybackStatus
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.postroll.NextEpisodeLoader
import com.symerex.client.connect.core.media.session.SessionHandleImpl
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.core.util.NextEpisodeButtonController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TVHdmiListener
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.disposables.Disposable
import hu.akarnokd.rxjava3.interop.RxJavaInterop

import java.util.concurrent.TimeUnit

import rx.schedulers.Schedulers

import ads.AdBreak
import alert.AlertManager
import alerts.ConnectionErrorAlertBuilder
import app.error.NetworkErrorAlert
import com.symerex.client.connect.tv.menu.SpinnerControl
import debug.DebugPreferences
import app.di.DependencyComponent
import errors.ErrorCode
import utils.ScreenTracker
import app.playback.MediaSessionManager
import mediamanager.PlaybackSettings
import app.imageload.PlaybackBlocker
import mediasession.PlaybackSession
import app.media.stats.BufferTracker
import com.symerex.client.connect.core.log.event.payload.MediaStats
import app.media.stats.MediaSessionStats
import app.parental.ParentalControlUtils
import playbackflow.BlockedPlaybackUtil
import app.player.PlaybackTiming
import strings.StringProvider
import media.tracks.AudioCapabilities

class BackgroundPlaybackFragment : Fragment(), PlaybackSession.SessionListener, PlaybackBlocker {

    /**
     * Holds the open 412, 409 or generic media dialog, so a second error cannot stack another
     * dialog on top; the 412 and 409 dialogs set it back to null in their dismiss listener.
     */
    @JvmField
    var errorDialog: NetworkErrorAlert.ErrorAlertBuilder? = null
    /**
     * Created in onCreate. recordElapsed is called on each state change except buffering,
     * onPlaybackStopped and onBufferingStarted zero its start times, and onStateChanged stores the
     * latest stats.
     */
    lateinit var positionTracker: BufferTracker
    lateinit var nextEpisodeButton: AnimatedButton
    /**
     * Result of updateNextEpisodeButton on each position update, fed back into the next call;
     * onSessionEnded resets it to false.
     */
    var postrollShown: Boolean = false
    lateinit var playNextHelper: NextEpisodeButtonController
    /**
     * Set in onPause; when true, onResume leaves the player as it is instead of resuming a paused
     * stream.
     */
    var visibleBehind = false
    @JvmField
    var currentContent: playback.PlaybackSession? = null
    @JvmField
    var lastPosition: Long = 0
    /**
     * Created in onCreateView and released in onDestroyView; the methods that dereference it with
     * !! must run while the view exists.
     */
    var mediaSession: SessionHandleImpl? = null
    var mediaController: MediaControllerCompat? = null
    lateinit var splashImageView: SimpleDraweeView
    lateinit var postrollImageView: SimpleDraweeView
    lateinit var bufferingSpinner: ProgressBar
    /**
     * Delays showing the spinner by one second; it is disposed on each new buffering, playing and
     * error state, so a stall shorter than a second shows no spinner.
     */
    var hideScreenTimer: Disposable? = null
    /**
     * Fires releaseSession after 15 seconds of buffering. It stays null whenever no timer is
     * armed, which lets the next buffering arm a new one.
     */
    var fallbackTimer: Disposable? = null
    @JvmField
    var screenStack: MenuHost? = null
    @JvmField
    var playbackHost: ContentHost? = null
    lateinit var mediaStatsText: TextView
    lateinit var networkErrorLayout: LinearLayout
    lateinit var networkErrorText: TextView
    /**
     * True only after showNetworkTimeoutError showed the error screen. It keeps that screen up
     * through the states handled by the else branch and lets onNetworkConnected restart playback.
     */
    var networkErrorShown: Boolean = false
    var inHomeSubscription: Disposable? = null
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    val stringResolver: StringProvider
    /**
     * Started on the first PLAYING state when it has no subscription, restarted when the in-home
     * status changes, and cancelled on errors, onStop and onDestroy.
     */
    val sessionWatcher: StandByTimer

    /**
     * Dependencies are resolved at construction, so AppManager.dependencies must already be a
     * DependencyComponent when the fragment is instantiated.
     */
    init {
        (AppManager.dependencies as DependencyComponent).mediaEngine()
        stringResolver = (AppManager.dependencies as DependencyComponent).stringProvider
        val config: ClientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
        val profileManager: ProfileManager = (AppManager.dependencies as DependencyComponent).profileManager
        sessionWatcher = StandByTimer(profileManager, config)
    }

    var hdmiListener: TVHdmiListener? = null

    /**
     * A single instance per fragment, registered on the controller in onCreateView.
     */
    val playbackCallback = PlaybackCallback()

    /** Follows the player's state; a retry listener reaches the fragment through it. */
    inner class PlaybackCallback : MediaControllerCompat.Callback() {
        @JvmField
        val fragment: BackgroundPlaybackFragment = this@BackgroundPlaybackFragment
        // Only changes of state are acted on: an update with the same state as lastState is
        // ignored apart from the position update.
        var lastState: PlaybackStateCompat? = null
        @JvmField
        var retryCount: Int = 0

        // Example: BUFFERING arms the one-second spinner timer and the 15-second fallback; PLAYING
        // within that time disposes both, so neither the spinner nor the stop happens.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            val playbackState = state.state
            // Position is taken on every PLAYING update, before the duplicate check, so
            // lastPosition keeps advancing while playing.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                lastPosition = state.position
            }

            val previousState = lastState
            if (previousState == null || previousState.state != playbackState) {
                lastState = state
                // The global playing flag follows every change of state, true only for PLAYING.
                PlaybackStatus.getInstance().playing = playbackState == PlaybackStateCompat.STATE_PLAYING
                when (playbackState) {
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        currentContent = getCurrentContent()
                        val extras = state.extras
                        var bufferCause: PlayerBufferingCause? = if (extras != null) {
                            extras.getSerializable("BUFFERING_CAUSE") as PlayerBufferingCause?
                        } else {
                            null
                        }
                        // A buffering state without a cause in its extras is treated as
                        // NEW_SESSION.
                        if (bufferCause == null) {
                            bufferCause = PlayerBufferingCause.NEW_SESSION
                        }
                        disposeHideTimer()
                        // The spinner is only scheduled when the menu fragment is hidden or there
                        // is none; with the menu open, no spinner appears.
                        val menuHidden = (screenStack as TvUiNavigator).uiFragment?.isHidden ?: true
                        val emptyAction = Functions.EMPTY_ACTION
                        if (menuHidden) {
                            // The timer runs on the computation scheduler and shows the spinner on
                            // the main thread.
                            hideScreenTimer = io.reactivex.rxjava3.core.Observable.timer(1L, TimeUnit.SECONDS)
                                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe({ bufferingSpinner.visibility = View.VISIBLE }, { }, emptyAction)
                        }

                        // Armed once per stretch of buffering: a repeated buffering state does not
                        // restart the 15 seconds. Any other state disposes it; otherwise
                        // releaseSession stops playback when it fires.
                        if (fallbackTimer == null) {
                            fallbackTimer = io.reactivex.rxjava3.core.Observable.timer(15L, TimeUnit.SECONDS)
                                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe({ releaseSession() }, { }, emptyAction)
                        }
                    }
                    PlaybackStateCompat.STATE_PLAYING -> {
                        retryCount = 0
                        networkErrorShown = false
                        disposeHideTimer()
                        disposeFallbackTimer()
                        hideNetworkErrorScreen()
                        positionTracker.recordElapsed()
                        bufferingSpinner.visibility = View.GONE

                        // Started only once; the subscription stays set while the timer runs, so
                        // later PLAYING states do not restart it.
                        if (sessionWatcher.subscription == null) {
                            sessionWatcher.start()
                        }
                    }
                    PlaybackStateCompat.STATE_ERROR -> {
                        disposeHideTimer()
                        disposeFallbackTimer()
                        positionTracker.recordElapsed()
                        bufferingSpinner.visibility = View.GONE

                        sessionWatcher.cancel()

                        val errorMessage = state.errorMessage
                        val extras = state.extras
                        // Without extras the code is 0 and the diagnostic code is empty, so the
                        // error falls to the generic branch of showPlaybackError.
                        val errorCode = if (extras != null) extras.getLong("ERRORCODE") else 0L
                        val diagnosticCode = if (extras != null) extras.getString("DIAGNOSTIC_CODE") else ""
                        EventLogger.getInstance().logInfo(TAG, "could not play content due to error: {}", errorMessage)

                        // The current alert is dismissed first, so the retry or the new error does
                        // not appear under an old alert.
                        AlertManager.dismissCurrent()

                        val listener: NetworkErrorAlert.RetryListener =
                                PlaybackRetryListener(this, errorCode, errorMessage, diagnosticCode)
                        // Up to three silent retries, except when there is no stream or the error needs the user
                        var silentRetry = false
                        val session = mediaSession
                        val streamInfo = session?.session?.streamInfo
                        // False when there is no session at all; true only for an existing session
                        // whose stream URL is empty, and then no silent retry is tried.
                        val noStream = session != null
                                && StringUtils.isEmpty(if (streamInfo != null) streamInfo.url else "")
                        // Example: with retries allowed and retryCount 2, this error retries
                        // silently and the count becomes 3; the next error fails this check, shows
                        // the error and resets the count to 0.
                        if (!noStream && (PlaybackSettings.isRetryEnabled() || !ContentUtils.isRetryRestricted())
                                && retryCount < 3) {
                            EventLogger.getInstance().logInfo(TAG, "media sessionWrapper error occurred; retry silently #{}", retryCount)
                            // These codes never retry silently; each has its own branch in
                            // showPlaybackError.
                            if (errorCode != 2181038229L && errorCode != 412L && errorCode != 409L
                                    && errorCode != 2147876930L && errorCode != 9L && errorCode != 2147549190L) {
                                EventLogger.getInstance().logDebug("NET003DEBUG",
                                        "SILENT RETRY ACTIVATED: backgroundplaybackfragment error, errorCode == {} error message from media sessionWrapper == {} network available: {}",
                                        errorCode, errorMessage,
                                        if (isAdded) NetworkUtil.isNetworkAvailable(activity) else "NA")
                                silentRetry = true
                            }
                        }

                        if (silentRetry) {
                            retryCount++
                            listener.onRetry()
                            // Clearing lastState lets an identical ERROR state that follows be
                            // handled again instead of being dropped as a duplicate.
                            lastState = null
                        } else {
                            retryCount = 0
                            showPlaybackError(errorCode, errorMessage, diagnosticCode, listener)
                            lastState = null
                        }
                    }
                    else -> {
                        if (playbackState == PlaybackStateCompat.STATE_STOPPED) {
                            currentContent = null
                        }
                        disposeFallbackTimer()
                        if (!networkErrorShown) {
                            hideNetworkErrorScreen()
                        }
                        positionTracker.recordElapsed()
                        bufferingSpinner.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Shows the alert or the network error screen that matches the given error code, then stops playback.
         * @param errorCode error code that triggered the error
         * @param errorMessage error message reported by the media session
         * @param diagnosticCode diagnostic code passed along with errorcode
         * @param listener error message listener to provide for the given error message
         */
        fun showPlaybackError(errorCode: Long, errorMessage: CharSequence?, diagnosticCode: String?,
                              listener: NetworkErrorAlert.RetryListener) {
            // Each branch picks how the error is shown. 412, 409 and the generic branch show
            // nothing while errorDialog is set; 2147549190 only logs. Playback is released
            // afterwards in every case.
            when (errorCode) {
                2181038229L -> {
                    // The alert uses the same NET code 1 label as the static text set in
                    // onCreateView.
                    val errorCodeInfo = ErrorCode("NET")
                    errorCodeInfo.code = 1
                    val errorLabel = errorCodeInfo.label()
                    val alert = ConnectionErrorAlertBuilder()
                    alert.networkError = true
                    alert.setErrorCode(errorLabel)
                    alert.setButtonListener(listener)
                    alert.show()
                }
                412L -> {
                    if (errorDialog == null) {
                        val builder = NetworkErrorAlert.ErrorAlertBuilder("Don't cross the streams")
                        builder.titleId = R.string.media_err_stream_manager_resource_limit_title
                        builder.messageId = R.string.media_err_stream_manager_resource_limit_message
                        builder.setCode(diagnosticCode)
                        builder.setOkOnly()
                        builder.dismissListener = DialogInterface.OnDismissListener { errorDialog = null }
                        errorDialog = builder
                        builder.show()
                    }
                }
                409L -> {
                    if (errorDialog == null) {
                        val builder = NetworkErrorAlert.ErrorAlertBuilder("Same Ip Streaming")
                        builder.titleId = R.string.same_ip_error_title
                        builder.messageId = R.string.same_ip_error_message
                        builder.setCode(diagnosticCode)
                        builder.setOkOnly()
                        builder.dismissListener = DialogInterface.OnDismissListener { errorDialog = null }
                        errorDialog = builder
                        builder.show()
                    }
                }
                2147876930L -> {
                    // With a network, a dialog with retry shows MED code 823 plus the cause and
                    // the detail; without one, the full-screen network error shows the same code.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        val builder = NetworkErrorAlert.ErrorAlertBuilder("Timeout exception during streaming")
                        builder.titleId = R.string.no_network_error_title
                        val message = stringResolver.getString(R.string.no_network_error_message)
                        builder.messageId = -1
                        builder.message = message
                        val errorCodeInfo = ErrorCode("MED")
                        errorCodeInfo.code = 823
                        errorCodeInfo.causeCode = errorCode
                        errorCodeInfo.detail = if (diagnosticCode == null) "" else diagnosticCode
                        builder.setCode(errorCodeInfo.label())
                        builder.setListener(listener)
                        builder.show()
                    } else {
                        showNetworkTimeoutError(823, "Timeout exception during streaming, no network available")
                    }
                }
                9L -> {
                    // Code 9 always goes to the full-screen error with code 825, without checking
                    // the network.
                    showNetworkTimeoutError(825, "No internet error during streaming")
                }
                2147549190L -> EventLogger.getInstance().logDebug(TAG, "playback lost TV connection")
                else -> {
                    // When the fragment has no context, nothing is shown, but the session is still
                    // released.
                    val context = context
                    if (context != null) {
                        val errorMessageText = stringResolver.getString(R.string.server_not_available_message) + "\n"

                        EventLogger.getInstance().logDebug("NET003DEBUG", "backgroundplaybackfragment error, errorCode == {} error message from media sessionWrapper == {} network available: {}",
                                errorCode, errorMessage, NetworkUtil.isNetworkAvailable(context))
                        // Without a network or while a dialog is open, nothing is shown. The title
                        // shows the code in hex, so 255 gives "Media error (0xff)".
                        if (errorDialog == null && NetworkUtil.isNetworkAvailable(context)) {
                            val builder = NetworkErrorAlert.ErrorAlertBuilder(String.format("Media error (0x%x)", errorCode))
                            builder.messageId = -1
                            builder.message = errorMessageText
                            val errorCodeInfo = ErrorCode("MED")
                            errorCodeInfo.code = 26
                            errorCodeInfo.causeCode = errorCode
                            errorCodeInfo.detail = if (diagnosticCode == null) "" else diagnosticCode
                            builder.setCode(errorCodeInfo.label())
                            builder.setListener(listener)
                            errorDialog = builder
                            builder.show()
                        }
                    }
                }
            }
            // Reached after every branch, including those that show a retry button.
            releaseSession()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A change of in-home status restarts the standby timer; onDestroy disposes this
        // subscription.
        inHomeSubscription = RxJavaInterop.toV3Observable((AppManager.dependencies as DependencyComponent).profileManager.inHomeStatusChangedPublisher)
                .subscribe({
                    sessionWatcher.cancel()
                    sessionWatcher.start()
                }, { }, Functions.EMPTY_ACTION)
        (AppManager.dependencies as DependencyComponent).profileManager
        DebugPreferences.Loader.load()
        // The tracker must exist before any player callback, because every state branch except
        // buffering uses it.
        positionTracker = BufferTracker()
        val listener = PlaybackControllerRef(this)
        // Standby timer events reach the fragment through this listener.
        sessionWatcher.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_background_playback_fragment, container, false)
        mediaStatsText = view.findViewById(R.id.textviewmediastats)
        splashImageView = view.findViewById(R.id.splash_image_view)
        postrollImageView = view.findViewById(R.id.postroll_background_image)
        bufferingSpinner = view.findViewById(R.id.media_buffering_spinner)
        networkErrorLayout = view.findViewById(R.id.network_error_message)
        networkErrorText = view.findViewById(R.id.network_timeout_error_textview)
        // Default text of the error screen: the timeout message followed by the NET code 1 label;
        // showNetworkTimeoutError replaces it with a MED label.
        val errorCodeInfo = ErrorCode("NET")
        errorCodeInfo.code = 1
        val errorLabel = errorCodeInfo.label()
        val screenErrorMessage = resources.getString(R.string.network_timeout_error_message) + errorLabel
        networkErrorText.text = screenErrorMessage
        val videoView = view.findViewById<FrameLayout>(R.id.playback_video_view)

        // A session left over from an earlier view of this fragment is released before the new one
        // is made, so only one session stays open.
        mediaSession?.let {
            EventLogger.getInstance().logDebug(TAG, "release existing session: {}  and creating a new one", it.session.toString())
            it.release()
        }
        nextEpisodeButton = view.findViewById(R.id.play_next_episode_float_button)

        mediaSession = MediaSessionManager.getInstance().createSession(activity, videoView, TAG, this)
        // The manager must have a controller once createSession returns; the !! throws otherwise.
        val controller = MediaSessionManager.getInstance().mediaController!!
        mediaController = controller
        controller.registerCallback(playbackCallback, mainHandler)
        mediaSession!!.session.addListener(this)

        DebugPreferences.readFlag(R.string.pref_config_video_diag)
        mediaStatsText.visibility = View.GONE
        networkErrorShown = false
        playNextHelper = NextEpisodeButtonController(controller)
        // The HDMI listener is created once per fragment and reused; each onCreateView registers
        // it and replaces its state listener, and onDestroy unregisters it.
        if (hdmiListener == null) {
            hdmiListener = TVHdmiListener()
        }
        val listener: TVHdmiListener = hdmiListener!!
        listener.register(requireContext())
        hdmiListener!!.stateListener = object : TVHdmiListener.HdmiNewState {
            override fun onStateChanged() {
                // An HDMI change replays currentContent from lastPosition without a forced reload,
                // on the main thread.
                mainHandler.post {
                    startPlayback2(false)
                }
            }
        }
        return view
    }

    /**
     * Hands the current session, or null when there is none, to BlockedPlaybackUtil: it calls
     * beforeWarmUp to stop playback first, and doResume to play again through the controller.
     */
    override val isBlocked: Boolean get() {
        val handle = mediaSession
        val session = if (handle != null) handle.session else null
        return BlockedPlaybackUtil.prepareToPlay(object : BlockedPlaybackUtil.OnResultListener {
            override fun doResume() {
                mediaController?.transportControls?.play()
            }
        }, object : BlockedPlaybackUtil.BeforeWarmUpListener {
            override fun beforeWarmUp() {
                stopPlayback()
            }
        }, session)
    }

    /**
     * Stops the player and the session's playback integration.
     */
    fun stopPlayback() {
        // Does nothing without a controller; the session, which is created together with the
        // controller, is also made inactive.
        val controller = mediaController
        if (controller != null) {
            controller.transportControls.stop()
            mediaSession!!.session.tvMediaPlaybackIntegration.stop()
        }
    }

    /**
     * Does nothing until buffering has recorded currentContent. Catch-up sessions replay their
     * program rather than the channel content, from lastPosition in seconds. Both hosts must be
     * set.
     */
    fun startPlayback2(forceReload: Boolean) {
        EventLogger.getInstance().logDebug(TAG, "Starting playback")
        val content = currentContent
        if (content != null) {
            val helper = PlaybackHelper(playbackHost!!, screenStack!!)
            val actualContent = if (content.catchupPlayback) {
                content.programContent
            } else {
                content.content
            }
            val timing = PlaybackTiming(actualContent)
            timing.startPosition = lastPosition / 1000L
            helper.startRequest(timing, forceReload)
        }
    }

    /**
     * Disposes everything that lives as long as the fragment: the in-home subscription, the
     * fallback timer, the standby timer and the HDMI listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        val subscription = inHomeSubscription
        if (subscription != null && !subscription.isDisposed) {
            subscription.dispose()
        }
        disposeFallbackTimer()
        sessionWatcher.cancel()
        val listener: TVHdmiListener? = hdmiListener
        if (listener != null) {
            listener.unregister(requireContext())
        }
    }

    /**
     * Releasing the session here means a later onCreateView must create a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mediaSession!!.session.removeListener(this)
        mediaSession!!.release()
        PlaybackStatus.getInstance().playing = false
    }

    /**
     * Fire TV never keeps video behind other activities. Below Android O, the activity asks to
     * stay visible behind while playing, and playback pauses if it is not playing or the request
     * is refused. On O and later, nothing changes here.
     */
    override fun onPause() {
        super.onPause()
        EventLogger.getInstance().logDebug(TAG, "onPause")
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            visibleBehind = false
        } else if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            val playbackState = mediaController!!.playbackState
            visibleBehind = if (playbackState != null && playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                activity!!.requestVisibleBehind(true)
            } else {
                activity!!.requestVisibleBehind(false)
            }
            EventLogger.getInstance().logDebug(TAG, "onPause : mVisibleBehind : {}", visibleBehind)
            if (!visibleBehind) {
                mediaController!!.transportControls.pause()
            }
        }
    }

    /**
     * A paused player is resumed only when the screen stack is set and the fragment did not stay
     * visible behind; the next-episode button is always hidden.
     */
    override fun onResume() {
        super.onResume()
        if (screenStack != null) {
            if (!visibleBehind) {
                val controller = mediaController
                if (controller != null && controller.playbackState?.state == PlaybackStateCompat.STATE_PAUSED) {
                    mediaController!!.transportControls.play()
                }
                EventLogger.getInstance().logDebug(TAG, "onResume : startPlayback()")
            }
        }
        ScreenTracker.trackScreen("Media Player")
        hidePlayNextButton()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Leaving the screen stops both the standby timer and the player.
     */
    override fun onStop() {
        super.onStop()
        EventLogger.getInstance().logDebug(TAG, "onStop")
        sessionWatcher.cancel()
        stopPlayback()
    }

    override fun onTracksChanged(video: List<AudioCapabilities>, audio: AudioCapabilities) {
    }

    /**
     * Example: code 825 gives "<timeout message> <MED label>", which is posted as an ErrorEvent
     * and shown on the full-screen layout; networkErrorShown then keeps it up until the network
     * returns or a key dismisses it.
     */
    fun showNetworkTimeoutError(errorCode: Int, traceId: String) {
        EventLogger.getInstance().logDebug("NET008DEBUG", "Showing network timeout error due to {}, most recent connection records: {}",
                traceId, mediaSession!!.session.getConnectionRecords())
        val errorCodeInfo = ErrorCode("MED")
        errorCodeInfo.code = errorCode
        val errorLabel = errorCodeInfo.label()
        val errorMessage = java.lang.String.format("%s %s", stringResolver.getString(R.string.network_timeout_error_message), errorLabel)
        EventLogger.getInstance().postEvent(ErrorEvent("Generic network error", errorMessage, "Network Error"))
        networkErrorText.text = errorMessage
        networkErrorShown = true
        networkErrorLayout.visibility = View.VISIBLE
        EventLogger.getInstance().logInfo(TAG, "Showing network error screen : {} message : {}", traceId, errorMessage)
    }

    override fun onDataReceived(data: ByteArray) {
    }

    override fun onBufferProgress(bufferedMillis: Long, totalMillis: Long) {
    }

    /**
     * The parental overlay appears only with a current player, a top fragment that is not a
     * SpinnerControl, and content blocked by its rating; the overlay text is the formatted
     * guidance rating.
     */
    override fun onBufferingStarted() {
        positionTracker.pauseStartMs = 0L
        val currentStack = this.screenStack
        val host = this.playbackHost
        val controller = mediaController
        if (currentStack != null && MediaSessionManager.getInstance().currentPlayer != null
                && (currentStack as TvUiNavigator).currentFragment !is SpinnerControl) {
            val contentData = MediaSessionManager.getInstance().currentPlayer?.programContent
            if (ParentalControlUtils.isBlockedByRating(contentData)) {
                val unlockHandler = ParentalUnlockHandler(currentStack, contentData, controller, host)
                TVParentalControlOverlay.show(
                        MetadataTemplate.formatMetadata(contentData, "{parental_guidance_rating}"), currentStack, unlockHandler)
            }
        }
    }

    /**
     * Clearing the listener too stops a hidden button from starting the next episode.
     */
    fun hidePlayNextButton() {
        nextEpisodeButton.visibility = View.GONE
        nextEpisodeButton.setOnClickListener(null)
    }

    override fun onError() {
    }

    override fun onPositionChanged(currentPosition: Long) {
        val current = getCurrentContent() ?: return
        // The controller decides visibility from the position and returns the new postroll flag.
        postrollShown = playNextHelper.updateNextEpisodeButton(currentPosition, current, nextEpisodeButton, postrollShown)
        // A click listener is set only once the postroll is shown and a next episode is known.
        if (postrollShown && current.nextContent != null) {
            // The click looks up the current content again when it happens, rather than using the
            // session captured here.
            nextEpisodeButton.setOnClickListener { playNextHelper.playNextEpisode(getCurrentContent()) }
        }
    }

    /**
     * Plays the session's next episode: its play URI through the media controller, else its content
     * through the playback helper.
     */
    private fun NextEpisodeButtonController.playNextEpisode(session: playback.PlaybackSession?) {
        // A play URI takes priority; only without one is the next content played through a new
        // PlaybackHelper.
        hidePlayNextButton()
        val uri = session?.nextEpisode
        if (uri != null) {
            mediaController.transportControls.playFromUri(uri, Bundle())
        } else {
            session?.nextContent?.let { PlaybackHelper(playbackHost!!, screenStack!!).play(it) }
        }
    }

    /**
     * Null before onCreateView or when the session holds no playback.
     */
    fun getCurrentContent(): playback.PlaybackSession? {
        val session: SessionHandleImpl = this.mediaSession
                ?: return null
        return session.session.session
    }

    fun releaseSession() {
        stopPlayback()
        // The spinner is hidden on the main thread after the player is stopped.
        mainHandler.post { bufferingSpinner.visibility = View.GONE }
    }

    fun hideNetworkErrorScreen() {
        // The check runs now, but the hide is posted, so the layout goes away on the next
        // main-thread pass.
        if (networkErrorLayout.visibility == View.VISIBLE) {
            EventLogger.getInstance().logDebug(TAG, "Hiding network error screen")
            mainHandler.post {
                networkErrorLayout.visibility = View.GONE
            }
        }
    }

    override fun onMetadataChanged(serverSideAdBreak: AdBreak,
                           mediaStats: MediaSessionStats) {
        DebugPreferences.readFlag(R.string.pref_config_video_diag)
    }

    override fun onPlaybackStarted() {
    }

    override fun onPlaybackStopped() {
        // Both start times are zeroed so the next seek or pause starts from a fresh time.
        positionTracker.seekStartMs = 0L
        positionTracker.pauseStartMs = 0L
    }

    /**
     * Treated as end of media. The postroll manager gets the first chance; otherwise, in order: a
     * recording goes to the next catch-up recording (loadContent on error), recordings-only mode
     * shows a splash tile and the recordings screen, a catch-up recording switches to its live
     * channel, and anything else calls loadContent(false).
     */
    override fun onPlaybackPaused() {
        hidePlayNextButton()
        val backgroundView: ImageView = postrollImageView
        val postrollManager = TvMainFragment.postrollManager
        // A true result from onEndOfMedia means the postroll took over, and no further routing
        // happens.
        val available = postrollManager != null && postrollManager.onEndOfMedia(backgroundView)
        if (!available) {
            val fragment = screenStack
            val host = playbackHost
            val splashView = splashImageView
            val currentPlayer = MediaSessionManager.getInstance().currentPlayer
            val mainFragment = host as TvMainFragment
            if (mainFragment.userExperienceModel.content?.recording != null && currentPlayer != null && currentPlayer.getRecording() != null) {
                val recording: Recording = MediaSessionManager.getInstance().currentPlayer!!.getRecording()
                // This lookup uses RxJava 1, unlike the RxJava 3 timers above.
                RecordingUtils.getNextCatchupRecordingWithProgram(recording)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({ next -> PlaybackHelper(mainFragment, fragment!!).play(ContentDataFactory.fromRecording(next!!.second)) },
                                { PlaybackHelper(mainFragment, fragment!!).loadContent(false) })
            } else if (ContentUtils.isRecordingsOnly()) {
                splashView.visibility = View.VISIBLE
                MarketingTilesLoader.instance.loadTiles(1, splashView)
                val lastContentData = mainFragment.userExperienceModel.content
                // The recordings screen is pushed unless the last content is an individual
                // recording whose status is "ongoing".
                if (lastContentData == null || lastContentData.type != ContentData.Type.INDIVIDUAL_RECORDING
                        || "ongoing" != lastContentData.recording.recording_status) {
                    val fragment1 = ManageRecordingsFragment2()
                    (fragment as TvUiNavigator).pushUIFragment(fragment1, true)
                }
            } else if (currentPlayer != null && currentPlayer.getRecording() != null && currentPlayer.catchupPlayback) {
                val channelId = MediaSessionManager.getInstance().currentPlayer?.programContent?.program?.channel_id
                val recordingChannelData: EpgChannel? = AppManager.sessionHelper.epgService.getChannel(channelId)
                // Without a channel for the program's channel id, loadContent is used instead.
                if (recordingChannelData != null) {
                    val contentData = ContentDataFactory.fromChannel(recordingChannelData)
                    PlaybackHelper(mainFragment, fragment!!).play(contentData)
                } else {
                    PlaybackHelper(mainFragment, fragment!!).loadContent(false)
                }
            } else {
                PlaybackHelper(mainFragment, fragment!!).loadContent(false)
            }
        }
    }

    /**
     * Only content that passes isValidNonLiveContent loads a next episode; otherwise the postroll
     * state and the next content are cleared, so no next-episode click can be set up.
     */
    override fun onSessionEnded() {
        postrollShown = false
        postrollImageView.visibility = View.GONE
        val currentPlayer = MediaSessionManager.getInstance().currentPlayer

        if (currentPlayer != null && currentPlayer.content != null) {
            NextEpisodeLoader()
            if (NextEpisodeLoader.hasNextEpisode(currentPlayer.content)) {
                NextEpisodeLoader().loadNextEpisode(currentPlayer.content)
                        .subscribe(ActionHandler(currentPlayer, 18), { })
            } else {
                val postrollManager = TvMainFragment.postrollManager
                if (postrollManager != null) {
                    postrollManager.postroll = null
                    postrollManager.isShowing = false
                }
                currentPlayer.nextEpisodeUrl = null
            }
        }
    }

    override fun onProgramChanged(channel: EpgChannel, type: MediaSessionType, isNewSession: Boolean) {
    }

    override fun onStateChanged(mediaStats: MediaSessionStats) {
        positionTracker.stats = mediaStats
    }

    // The hosts under the names other screens use.
    val menuHost: MenuHost?
        get() = screenStack

    val contentHost: ContentHost?
        get() = playbackHost

    fun hideControls() {
        hidePlayNextButton()
    }

    /** A key closes the network error screen when it shows; returns whether it did. */
    fun dismissOverlayOnKey(keyCode: Int): Boolean {
        // Any key closes the screen while it is visible, and clearing networkErrorShown means
        // onNetworkConnected will no longer restart playback.
        if (networkErrorLayout.visibility != View.VISIBLE) {
            return false
        }
        networkErrorShown = false
        hideNetworkErrorScreen()
        return true
    }

    /** The network is back: playback that failed for it starts again. */
    fun onNetworkConnected(outsideMainMenu: Boolean) {
        // Playback restarts with a forced reload only if the timeout screen was shown; otherwise
        // the reconnect is ignored.
        if (networkErrorShown) {
            networkErrorShown = false
            hideNetworkErrorScreen()
            startPlayback2(true)
        }
    }

    fun onNetworkDisconnected() {
        EventLogger.getInstance().logDebug(TAG, "network disconnected during playback")
    }

    fun resumePlayback() = startPlayback2(false)

    /** Leaves playback for the main menu. */
    fun handleBackPressed() {
        // Stops the player before the menu is shown.
        stopPlayback()
        (screenStack as TvUiNavigator?)?.popAndShowUI()
    }

    fun disposeFallbackTimer() {
        fallbackTimer?.let { timer ->
            if (!timer.isDisposed) {
                timer.dispose()
            }
        }
        // Nulled even when already disposed, so the next buffering state can arm a new fallback.
        fallbackTimer = null
    }

    fun disposeHideTimer() {
        hideScreenTimer?.let { timer ->
            if (!timer.isDisposed) {
                timer.dispose()
            }
        }
        // Nulled so that a later buffering state replaces it cleanly.
        hideScreenTimer = null
    }

    companion object {

        const val ZERO_INT = 0

        private const val TAG = "BackgroundPlaybackFragment"
    }
}

/** The connection-error alert flags a failed connection: it then shows the network timeout texts. */
private var NetworkErrorAlert.ErrorAlertBuilder.networkError: Boolean
    get() = networkUnavailable
    set(value) {
        networkUnavailable = value
    }

/**
 * The label goes to the builder's setCode.
 */
private fun NetworkErrorAlert.ErrorAlertBuilder.setErrorCode(label: String) = setCode(label)

private fun NetworkErrorAlert.ErrorAlertBuilder.setButtonListener(listener: NetworkErrorAlert.RetryListener) = setListener(listener)

/** The stream the session was asked to play, and its address. */
private val PlaybackSession.streamInfo: PlaybackSession.SessionParams?
    get() = params

/**
 * The empty check in the error branch uses this string form of the URI.
 */
private val PlaybackSession.SessionParams.url: String
    get() = uri.toString()

/** The session's TV integration is its media session: stopping it takes the app out of the system's now-playing state. */
private val PlaybackSession.tvMediaPlaybackIntegration: MediaSessionCompat
    get() = mediaSession

/**
 * Only the media session is marked inactive; the player itself is stopped through
 * transportControls in stopPlayback.
 */
private fun MediaSessionCompat.stop() {
    isActive = false
}

/** The player's recent connection records: its debug logs. */
private fun PlaybackSession.getConnectionRecords(): String = debugInfo

/** Content that qualifies for a post-roll has a next episode to look up. */
private fun NextEpisodeLoader.Companion.hasNextEpisode(content: ContentData): Boolean = isValidNonLiveContent(content)

/** The next episode found for the session. */
private var playback.PlaybackSession.nextEpisodeUrl: ContentData?
    get() = nextContent
    set(value) {
        // onPositionChanged and playNextEpisode read nextContent, so setting null here stops a
        // next-episode click from being set up.
        nextContent = value
    }

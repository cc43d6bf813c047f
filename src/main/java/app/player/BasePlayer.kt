/*
 * Wraps one playback engine instance for a media session. startPlayback must run on the main
 * thread; it builds a DRM player from the shared sessionConfig and a process-wide OkHttpClient
 * that is built on first use, then hands the player to the PlaybackStarter. The engine calls back
 * through PlayerEventListener and StreamSessionCallback. Those callbacks fold timings into
 * playTime and the startup and buffering stats, keep the seek bookkeeping that mediaTime2 reads,
 * log to EventLogger and forward events to the PlaybackCallbacks in listeners, mostly by posting
 * tasks to the main-looper handler. Stopping is posted to that same handler, so a stop runs after
 * any tasks posted before it. Main sessions also take audio focus, register an HDMI and
 * wireless-display receiver and apply caption settings.
 */
package app.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TimingLogger
import android.view.View
import android.widget.FrameLayout
import media.tracks.AudioCapabilities
import app.helpers.AudioCapabilitiesHolder
import app.di.DependencyComponent
import app.dns.DnsSelectorCallback
import app.drm.DrmPlayer
import app.engine.PlaybackInstance
import app.engine.PlayerEventListener
import app.engine.PlayerInitConfig
import app.flags.FeatureFlags2 as FeatureFlags
import functional.Callback0
import app.imageload.MediaCustomActions
import mediasession.PlaybackSession
import app.interceptor.Ipv6ConnectivityState
import org.slf4j.LoggerFactory
import app.media.PlayableMedia
import app.media.MediaInitParams
import ads.AdBreak
import app.playback.CaptionOptions
import app.playback.SwitchCallback
import app.playback.MediaUtils
import app.playback.PlaybackCallbacks
import app.playback2.ClientParams
import app.playback2.ContentViewHolder
import app.playback2.FrameLayoutHolder
import com.symerex.client.connect.tv.playback.PlaybackConstants
import app.playback2.VideoViewHolder
import rx.android.schedulers.AndroidSchedulers
import app.playback.session.PlaybackStarter
import app.media.stats.MediaSessionStats
import app.ui.DispatchRunnable as Id3MetadataTask
import app.auth2.TokenListener
import app.watchdog.MediaEventLogger
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.RefreshResult
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.DeferredActionTask
import com.symerex.client.connect.core.epg.EpgActionDispatcher
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.media.PlaybackEndedEvent
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener
import com.symerex.client.connect.core.media.streammanager.StreamSessionCallback
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.core.util.HdmiAudioDeviceCallback
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.mediaengine.MobiAudioTrackType
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.symerex.client.util.TimeUtils
import com.symerex.client.workerqueue.WorkerQueue
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.slf4j.Logger
import rx.schedulers.Schedulers

/**
 * Subclasses supply getCurrentPosition, contentId and onPlaybackResumed. The constructor picks the
 * video surface from the session's view and holds the activity only through a weak reference; once
 * that activity has been collected, later calls to startPlayback return without building anything.
 */
abstract class BasePlayer(session: PlaybackSession, ctx: Context, activity: Activity?,
                          params: PlayableMedia, manager: StreamSessionManager?,
                          tag: String?) : PlayerEventListener, StreamSessionCallback {
    /**
     * Per-session stats filled in by the callbacks: play time, startup time, buffered ms, stream
     * counts and bitrates, the Dolby flag and the error code. handlePlaying, onMediaStats and
     * onAudioTracksAvailable dereference it with !!, so it must be assigned before the engine
     * reports playing, stats or audio tracks.
     */
    @JvmField var stats: MediaSessionStats? = null
    /**
     * releaseSessions removes lifecycleListener from this lifecycle when it is non-null.
     */
    var lifecycle: AppLifecycle? = null
    @JvmField var videoView: View? = null

    // the one and only playback instance currently playing
    @JvmField var mediaPlayer: PlaybackInstance? = null
    /**
     * Created on the first start of a MAIN session and kept for later starts, so the broadcast
     * receiver and the audio device callback are registered once per player.
     */
    var hdmiListener: PlaybackHDMIListener? = null

    /** Holds audio focus while this (main) player plays; abandoned when it stops. */
    @JvmField
    var mediaSessionHelper: AudioFocusListener? = null
    /**
     * Alias of mediaSessionHelper; reading or writing either name touches the same field.
     */
    var audioFocusListener: AudioFocusListener?
        get() = mediaSessionHelper
        set(value) { mediaSessionHelper = value }
    /**
     * Optional. When it is set, the buffering and playing callbacks add named splits to it; when
     * it is null, those splits are skipped.
     */
    @JvmField
    var timingLogger: TimingLogger? = null
    /**
     * handleStarted clears it and handlePlaying sets it. The change from false to true is what
     * triggers onPlaybackResumed, and reportPlaybackStopped posts the ended event only while it is
     * true.
     */
    @JvmField var isPlaying = false

    /** last known playback position in seconds.  */
    var mediaTime: Long = 0
    /**
     * Last cause passed to onBufferingStart; the value is kept after buffering ends.
     */
    var bufferingCause: PlayerBufferingCause? = null
    @JvmField var enabled = true

    /**
     * Set on internal errors; selects the end reason reported when playback stops.
     */
    @JvmField var hasError = false
    /** Set once the stream played to its end. */
    @JvmField var isCompleted = false
    /**
     * Cleared at each startPlayback call.
     */
    @JvmField var stopRequested = false
    /**
     * Offset handed to the latest startPlayback call, stored before the engine instance is built.
     */
    @JvmField var startPosition: Long = 0
    /** The stream URL the next start plays instead of the media's own (set for a restart on another stream). */
    @JvmField var restartUrl: String? = null
    /** The state the stream's configuration asks the player to start in. */
    var startState: PlayerState = PlayerState.PLAY
    /**
     * Once true, startPlayback logs a warning and returns without creating an instance.
     */
    var terminated = false
    /**
     * Filled by onAudioTracksAvailable as a read-only view over the engine's list, not a copy.
     */
    var audioTracks: List<AudioCapabilities>? = null
    /**
     * The track the engine reported as selected, set together with audioTracks.
     */
    var selectedAudioTrack: AudioCapabilities? = null
    /**
     * When true, reportPlaybackStopped returns after folding play time, and beginBaseMediaStats
     * does nothing.
     */
    @JvmField var released = false
    /**
     * handlePlaying sets it and the posted stop clears it; mediaTime2 reads the engine position
     * only while it is true.
     */
    @JvmField var playbackReady = false

    // seek target; -1 means no seek started; >= 0 means a seek was started. After getMediaTime2() decides the
    // seek actually succeeded, seekTarget is reset to -1
    var seekTarget = -1L

    // position before seek
    var seekOrigin = -1L
    /**
     * Both controllers come from the app-wide dependency component at construction; authController
     * supplies the tokens for getAccessToken and for the token listener.
     */
    @JvmField val loginController: LoginController = (AppManager.dependencies as DependencyComponent).loginController
    @JvmField
    val authController: AuthController = loginController.authController
    /**
     * A copy-on-write set: each loop over it walks a snapshot, so a listener added or removed
     * during a callback loop takes effect from the next notification.
     */
    @JvmField val listeners = CopyOnWriteArraySet<PlaybackCallbacks>()

    /**
     * Ties playback reporting to app visibility. Going to the background on mobile while the
     * engine is in PLAY or PAUSED closes the play-time interval and posts the ended event. Without
     * an engine instance, onBackground does nothing.
     */
    val lifecycleListener: LifecycleCallback = object : LifecycleCallback {
        override fun onBackground(isLocked: Boolean) {
            val player = mediaPlayer ?: return
            val state: PlayerState? = player.getPlayerState()
            if (AppManager.isMobile
                && (state === PlayerState.PLAY || state === PlayerState.PAUSED)
            ) {
                reportPlaybackStopped()
            }
        }

        override fun onForeground(isInit: Boolean, hasPlaybackAtPause: Boolean) {
            // isPaused is false when there is no engine instance, so coming to the foreground then
            // does nothing.
            if (isPaused) {
                onPlaybackResumed()
            }
        }
    }

    /**
     * Only successful refreshes have an effect: the new token from authController is pushed into
     * the current engine instance. Cleared and failed refreshes are ignored. stopPlayback2
     * unregisters this listener from authController.
     */
    @JvmField
    val tokenListener: TokenListener =
        object : TokenListener {
            override fun onTokenCleared() {}

            override fun onTokenRefreshFailed(refreshResult: RefreshResult) {}

            /**
             * called when access token refreshed.
             *
             * @param result refresh result.
             */
            override fun onTokenRefreshed(result: RefreshResult) {
                // get new token.
                val token: String? = authController.getAccessToken()
                LOG.debug("attempting to set new access token on player")
                // The field is read once into a local, so the null check and setAccessToken use
                // the same instance even if mediaPlayer is replaced in between.
                val player = mediaPlayer
                if (player != null) {
                    // set the newly fetched token to the player.
                    player.setAccessToken(token)
                    LOG.debug("access token set successful!")
                } else {
                    LOG.debug("could not set new access token! mPlayer == null!")
                }
            }
        }

    // accumulated play time, time of the last resume and time playback was started
    var playTime: Long = 0
    /**
     * Wall-clock time of the latest switch to playing. A value of 0 means no interval is open, so
     * handlePaused and reportPlaybackStopped add now minus resumeTime to playTime only when it is
     * positive.
     */
    var resumeTime: Long = 0
    /**
     * Set by handleStarted and consumed by the first handlePlaying after it to compute
     * startupTimeMs; 0 means no measurement is pending.
     */
    var bufferingStartTime: Long = 0

    // main-thread handler for listener callbacks
    @JvmField val handler = Handler(Looper.getMainLooper())
    val context: Context = ctx

    // used for accessing current activity, for creating PlaybackWrapper
    val activityRef: WeakReference<Activity> = WeakReference<Activity>(activity)
    /**
     * Resolved once, in the constructor, by createVideoSurface.
     */
    @JvmField
    val videoSurface: ContentViewHolder? = createVideoSurface(session.view)
    /**
     * Only MAIN sessions take audio focus, register the HDMI receiver, reset and mark caption
     * languages, and may enable closed captions.
     */
    val mediaSessionType: MediaSessionType? = session.sessionType

    // notified of pause/resume events
    @JvmField val streamSessionManager: StreamSessionManager? = manager
    /**
     * Passed unchanged to PlaybackStarter.start.
     */
    val playbackTag: String? = tag

    // metadata information for report stats.
    @JvmField val playerParams: PlayableMedia = params

    /** current PlayerType.  */
    val playerType: PlayerType? = params.getPlayerType()
    /**
     * Each player takes a new starter from the provider. startPlayback starts the engine through
     * it, and onId3 informs it of each ID3 payload.
     */
    val playerFactory: PlaybackStarter =
        (AppManager.dependencies as DependencyComponent).appComponent.playbackStarterProvider.get()
    /**
     * Its pending timeoutRunnable is removed from its handler at the start of every posted stop.
     */
    @JvmField var watchdog = MediaEventLogger(PlayerOwnerRef(this))

    /**
     * Get the current play position in seconds.
     *
     * @return position in seconds, or the seek target while a seek is in progress.
     */
    val mediaTime2: Long
        get() {
            // Returns seconds by integer division of the engine's milliseconds, so 12_999 ms gives
            // 12. During a seek it returns the target until the engine position shows the jump.
            // The result is also cached in mediaTime for later calls that cannot read the engine.
            val player = mediaPlayer
            if (player != null) {
                // Before playback is ready, or after a stop has cleared readiness, the engine is
                // not queried. A pending seek target is returned instead, otherwise the cached
                // mediaTime.
                if (playbackReady) {
                    try {
                        val position = player.getPosition() / 1000
                        mediaTime = position

                        // return exact seek target during seek
                        val target = seekTarget
                        val origin = seekOrigin
                        // The seek direction comes from target minus origin. Forward example:
                        // origin 100, target 160. Reports of 98 or 100 still return 160, while a
                        // report of 101 clears both fields and returns 101. With no seek, both
                        // fields are -1, the difference is 0 and neither branch runs.
                        if (target - origin > 0) {
                            // seek forward: keep using the seekTarget until the position passes the seekOrigin time
                            if (position <= origin) {
                                return target
                            }
                            seekTarget = -1
                            seekOrigin = -1
                        } else if (target - origin < 0) {
                            // seek back: keep using the seekTarget while the position is still the origin or 0
                            if (position == origin || position == 0L) {
                                // Backward example: origin 100, target 40. While the engine still
                                // reports 100 or 0, the result is 40. Any other report, such as
                                // 41, clears both fields and is returned.
                                return target
                            }
                            seekTarget = -1
                            seekOrigin = -1
                        }
                    } catch (e: Exception) {
                        // A failing engine call is logged and the method falls through to the
                        // cached mediaTime. If getPosition itself threw, the cache keeps its
                        // previous value.
                        EventLogger.getInstance()
                            .logError(TAG, "Failed to getMediaTime() with exception {}", e.message)
                    }
                } else if (seekTarget != -1L) {
                    // after seek, while the player is not playing yet, return the seek target time
                    return seekTarget
                }
            }
            // If position cannot be obtained, return the previous mediaTime; initial mediaTime is 0.
            return mediaTime
        }

    /**
     * Only a FrameLayoutHolder whose target is a FrameLayout holding a child tagged "VideoView" is
     * replaced, by a VideoViewHolder around that child. Any other holder, or null, is returned
     * unchanged.
     */
    private fun createVideoSurface(videoSurfaceHolder: ContentViewHolder?): ContentViewHolder? {
        var holder = videoSurfaceHolder
        if (holder is FrameLayoutHolder) {
            val target = holder.target
            val frameLayout: FrameLayout? = if (target is FrameLayout) {
                target
            } else {
                null
            }
            if (frameLayout != null) {
                val videoView: VideoView? = frameLayout.findViewWithTag("VideoView")
                // use the VideoView instead of the FrameLayout as video surface
                if (videoView != null) holder = VideoViewHolder(videoView)
            }
        }
        return holder
    }

    /**
     * Closes the open play interval first. With playTime 5_000, resumeTime 10_000 and now 25_000,
     * playTime becomes 20_000 and resumeTime becomes 0. The total moves into stats.playTimeMs and
     * is reset only when stats exists; without stats it keeps accumulating. A released player
     * stops here.
     */
    open fun reportPlaybackStopped() {
        if (resumeTime > 0) {
            playTime = TimeUtils.now() - resumeTime + playTime
            resumeTime = 0
        }
        val stats = stats
        if (stats != null) {
            stats.playTimeMs = playTime
            playTime = 0
        }
        if (released) {
            return
        }
        if (hasError) {
            // Detail for the error end reason: the stats error code in decimal, "NA" while the
            // code is still -1, and null when no stats exist. Without hasError, the reason is USER
            // with "STOP".
            val errorCode: String? = if (stats != null) {
                if (stats.errorCode != -1L) java.lang.Long.toString(stats.errorCode) else "NA"
            } else {
                null
            }
            EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.ERROR, errorCode)
        } else {
            EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.USER, "STOP")
        }
        val currentStats = this.stats
        if (isPlaying && currentStats != null) {
            EventLogger.getInstance().logVerbose(TAG, "log video stopped")
            EventLogger.getInstance().mediaStats.updateMediaLastTimestamp()
            EventLogger.getInstance().mediaStats.VideoLastPosition = java.lang.Long.toString(getCurrentPosition())
            val bufferingInfo = EventLogger.getInstance().bufferingInfo
            val durations = currentStats.bufferingDurations
            // The buffering total is the plain sum of the recorded durations: [200, 300] gives
            // update(500, 2), and an empty list gives update(0, 0).
            var totalBuffering = 0L
            if (!durations.isEmpty()) {
                for (duration in durations) {
                    totalBuffering += duration
                }
            }
            bufferingInfo.update(totalBuffering, durations.size)
            EventLogger.getInstance().mediaStats.update(currentStats)
            if (!released) {
                EventLogger.getInstance().mediaInfo.update(playerParams, currentStats)
            }
            EventLogger.getInstance().postEvent(PlaybackEndedEvent())
            EventLogger.getInstance().mediaStats.clearCounts()
        }
    }

    /**
     * The follow-up to end of media runs as a ResumePlaybackTask of kind 1 on the main-looper
     * handler, not on the thread that delivered onEndOfMedia.
     */
    open fun postPlaybackEnded() {
        handler.post(ResumePlaybackTask(this, 1))
    }

    /**
     * hasError is set before stopping, so whenever reportPlaybackStopped next runs, it reports
     * ERROR instead of USER. stopPlayback2 and handleStop both post to the same main-looper
     * handler, so the stop task runs before the PausePlaybackTask that handleStop queues.
     */
    fun handleInternalError(errorCode: Long, description: String?) {
        EventLogger.getInstance().logError(
            TAG,
            "onMediaInternalError() : description = {} : errorCode = 0x{}",
            description,
            java.lang.Long.toHexString(errorCode)
        )
        hasError = true
        EventLogger.getInstance().logDebug(TAG, "onMediaInternalError() calling stopPlayback()")
        stopPlayback2()
        handleStop()
    }

    /**
     * Handles a media error; the two recoverable codes are only logged.
     *
     * @param code  error code
     * @param error error description
     */
    open fun handleMediaError(code: Long, error: String?) {
        // The two codes listed here count as recoverable. They are logged as warnings and, when
        // the message mentions stuck buffering, recorded with Crashlytics, but playback is neither
        // stopped nor reported. Every other code, including the 400 from startPlayback, records
        // the session id, cancels calls on the shared HTTP client and posts an ErrorReportTask to
        // the main-looper handler.
        if (code == 2147549186L || code == 2147549185L) {
            if (error != null && error.contains("Playback stuck buffering and not loading")) {
                Crashlytics.logException(MediaException(code, error))
            }
            EventLogger.getInstance().logWarn(
                TAG, "warning: recoverable exception happened: {}, code = {} ",
                error,
                java.lang.Long.toHexString(code)
            )
            return
        }
        EventLogger.getInstance().mediaStats.updatePlaybackSessionID(playbackSessionId)
        // The client is shared by every player, so this also cancels their queued and running
        // calls; the next createPlayerConfig then builds a new client.
        cancelHttpCalls()
        handler.post(ErrorReportTask(this, error, code, 0))
    }

    /**
     * Adds the open play interval to playTime in the same way as reportPlaybackStopped, notifies
     * the stream session manager, then posts ListenerNotifyTask of kind 0.
     */
    open fun handlePaused() {
        EventLogger.getInstance().logVerbose(TAG, "onPaused()")
        if (resumeTime > 0) {
            playTime = TimeUtils.now() - resumeTime + playTime
            resumeTime = 0
        }
        // send pause signal only from a valid streamSessionManager
        val streamSessionManager = streamSessionManager
        if (streamSessionManager != null) {
            // The check and the schedule happen under the manager's monitor. Only a pause that
            // arrives while no timeout job is underway or scheduled notifies the session
            // controller and schedules the 300-second timeout. Pauses in between are not notified
            // again.
            synchronized(streamSessionManager) {
                EventLogger.getInstance()
                    .logDebug("StreamSessionManager", "stream pause notified to stream session manager")
                val pauseTimeout = streamSessionManager.pauseTimeout
                if (!pauseTimeout.task.isUnderwayOrScheduled()) {
                    streamSessionManager.sessionController.notifyPaused()
                    WorkerQueue.Job.schedule(pauseTimeout, 300, TimeUnit.SECONDS)
                }
            }
        }
        handler.post(ListenerNotifyTask(this, 0))
    }

    /**
     * Startup time is measured once per start. With bufferingStartTime 1_000 and now 3_500,
     * startupTimeMs becomes 2_500, and bufferingStartTime is reset to 0 so later resumes leave it
     * alone. resumeTime opens a new play interval on every call.
     */
    open fun handlePlaying() {
        EventLogger.getInstance().logInfo(TAG, "onPlaying()")
        if (bufferingStartTime > 0) {
            stats!!.startupTimeMs = TimeUtils.now() - bufferingStartTime
            bufferingStartTime = 0
        }
        resumeTime = TimeUtils.now()
        // onPlaybackResumed fires only on the change from not playing, which handleStarted
        // prepares by clearing isPlaying; a released player skips it.
        if (!released && !isPlaying) {
            onPlaybackResumed()
        }
        isPlaying = true
        // From here on, mediaTime2 reads the engine position instead of the cached value. The
        // posted PausePlaybackTask has kind 2, while handleStop posts kind 1.
        playbackReady = true
        handler.post(PausePlaybackTask(this, 2))
    }

    /**
     * Marks a new start. The end reason becomes PLAYBACK_NOT_ENDED unless the player is released,
     * and bufferingStartTime starts the startup clock that handlePlaying reads. Listeners are
     * called on the calling thread, not posted.
     */
    open fun handleStarted() {
        isPlaying = false
        EventLogger.getInstance().logDebug(TAG, "onStarted()")
        if (!released) {
            EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.PLAYBACK_NOT_ENDED)
        }
        bufferingStartTime = TimeUtils.now()
        for (listener in listeners) {
            listener.onStarted()
        }
    }

    /**
     * Detaches lifecycleListener, then runs the manager's deferred action of kind 4 on the
     * subscribing thread, since fromAction has no subscribeOn; without a manager it completes at
     * once. PlayerAction of kind 0 runs on the main thread after completion or error. On error,
     * EpgActionDispatcher of kind 3 then receives it, and onErrorComplete swallows it, so
     * subscribe never sees it.
     */
    open fun releaseSessions() {
        val lifecycle = lifecycle
        if (lifecycle != null) {
            lifecycle.removeListener(lifecycleListener)
        }
        val streamSessionManager = streamSessionManager
        val completable = if (streamSessionManager != null) {
            rx.Completable.fromAction(DeferredActionTask(streamSessionManager, 4))
        } else {
            rx.Completable.complete()
        }
        completable.observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate(PlayerAction(this, 0))
            .doOnError(EpgActionDispatcher(3))
            .onErrorComplete()
            .subscribe()
    }

    /**
     * Subclasses may override this to add their own work; beginBaseMediaStats is the part every
     * player shares.
     */
    open fun beginMediaStats() = beginBaseMediaStats()

    /** The player's own media stats start, without the subclass's program lookup. */
    fun beginBaseMediaStats() {
        // Nothing happens once the player is released. Otherwise it updates the media info with
        // the params and the current stats (which may be null), resets the media stats, and
        // records the start position from getCurrentPosition and a start timestamp.
        val stats = stats
        if (!released) {
            EventLogger.getInstance().mediaInfo.update(playerParams, stats)
        }
        if (released) {
            return
        }
        EventLogger.getInstance().mediaStats.resetMediaStatsInfo()
        EventLogger.getInstance().mediaStats.VideoStartPosition = getCurrentPosition().toString()
        EventLogger.getInstance().mediaStats.updateMediaStartedTimestamp()
    }

    /**
     * When a live stats object exists, errorCode is written into it, so a later
     * reportPlaybackStopped with hasError reports that code. Otherwise a throwaway
     * MediaSessionStats carries the code to the listeners. Each listener gets onMetadata and then
     * onError2, on the calling thread.
     */
    fun notifyListeners(streamUri: String?, errorTitle: String?, errorCode: Long) {
        MediaUtils.buildMediaErrorAlert(errorCode, null, released)
        val errorStats = stats ?: MediaSessionStats()
        errorStats.errorCode = errorCode
        for (listener in listeners) {
            listener.onMetadata(errorTitle, streamUri, errorCode)
            listener.onError2(errorStats)
        }
    }

    /**
     * The set is already copy-on-write; the lock also serialises removeListener with addListener.
     */
    fun removeListener(listener: PlaybackCallbacks) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Ignored unless the engine is in PLAY or PAUSED. Seconds become engine milliseconds, so 90
     * gives 90_000. The origin is the cached mediaTime, not a fresh read. Both fields are set only
     * after seekTo returns, so a failing seek leaves earlier seek state in place and goes to
     * handleMediaError.
     */
    fun seek(seconds: Long) {
        EventLogger.getInstance().logVerbose(TAG, "called seek({}) seconds", seconds)

        // get a local pointer to field in case it changes outside of us
        val player = mediaPlayer
        if (player != null) {
            val state: PlayerState? = player.getPlayerState()
            if (state === PlayerState.PLAY || state === PlayerState.PAUSED) {
                try {
                    val millis: Long = seconds * 1000
                    player.seekTo(millis)
                    seekOrigin = mediaTime // backup seek origin
                    seekTarget = seconds
                    EventLogger.getInstance().logVerbose(
                        TAG, "set seek position {} from {}", seekTarget,
                        seekOrigin
                    )
                    val from: Long = seekOrigin
                    val to: Long = seekTarget
                    EventLogger.getInstance().logDebug(TAG, "onseek")
                    // Listeners hear of the seek through a ProgressNotifyTask that carries the
                    // origin and target seconds and is posted to the main-looper handler.
                    handler.post(ProgressNotifyTask(this, from, to))
                } catch (e: MediaException) {
                    handleMediaError(e.getErrorCode(), e.message)
                }
            }
        }
    }

    /** [startPlayback] under the name the resume task calls. */
    fun startPlayback3(startOffset: Long, contentConsideredNew: Float) = startPlayback(startOffset, contentConsideredNew)

    /**
     * play media
     *
     * @param startOffset start play time from this.
     */
    fun startPlayback(startOffset: Long, contentConsideredNew: Float) {
        // Any other thread gets an IllegalStateException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("should only call startPlayback() from main thread")
        }
        EventLogger.getInstance().logVerbose(
            TAG, "player instance {} startPlayback({}) playbackInstance:{}",
            this,
            startOffset, mediaPlayer
        )
        val activity: Activity? = activityRef.get()
        // If the activity was collected or the player is terminated, nothing is built and no error
        // is reported.
        if (terminated || activity == null) {
            EventLogger.getInstance().logWarn(
                TAG,
                "startPlayback either terminated {} or has null activity {}",
                terminated,
                activity
            )
            return
        }
        startPosition = startOffset
        stopRequested = false
        val context = context

        // The audio focus holder is created once per MAIN player and reused on restarts; later in
        // this method it is dereferenced with !! for MAIN sessions.
        if (mediaSessionType === MediaSessionType.MAIN && mediaSessionHelper == null) {
            mediaSessionHelper = AudioFocusListener(context)
        }
        val params = playerParams

        EventLogger.getInstance()
            .logVerbose("PLAYBACKSEQUENCE", "Playback position: {}", params.getEndTime())

        val activity1: Activity? = activityRef.get()
        // sessionConfig is shared by all players and must be set before a start. If it is null, if
        // the media has no title, or if the activity is gone, no instance is built and the 400
        // error path below runs.
        val initParams: MediaInitParams? = sessionConfig

        val playbackInstance: PlaybackInstance? =
            if (initParams == null || params.getTitle() == null || activity1 == null) {
                null
            } else {
                try {
                    val playerConfig = createPlayerConfig(context, initParams, params)
                    PlaybackConstants.DEFAULT_VALUE
                    val drmPlayback = DrmPlayer(activity1, playerConfig, this)
                    // The DRM instance is stored in mediaPlayer before PlaybackStarter.start, so
                    // the start already sees it; the value returned is mediaPlayer as read after
                    // start. A MediaException thrown in this block goes to handleMediaError and
                    // leaves mediaPlayer null.
                    mediaPlayer = drmPlayback
                    drmPlayback.skuId = params.getTitle()
                    drmPlayback.debugLog("set current SKU = " + drmPlayback.skuId)
                    playerFactory.start(
                        mediaSessionType,
                        playerType,
                        params,
                        playbackTag,
                        context,
                        PlaybackSnapshot(this, params, contentConsideredNew)
                    )
                    mediaPlayer
                } catch (e: MediaException) {
                    handleMediaError(e.getErrorCode(), e.message)
                    null
                }
            }

        mediaPlayer = playbackInstance
        if (playbackInstance == null) {
            EventLogger.getInstance()
                .logError("BasePlayer", "PlaybackInstance could not be created")
            handleMediaError(400L, "SKU ID is null")
        } else {
            EventLogger.getInstance()
                .logVerbose("BasePlayer", "created new Playback Instance: {}", mediaPlayer)
            // The extras for main sessions follow: a one-time HDMI and display receiver, the
            // caption reset, audio focus and the auto-resume flag.
            if (mediaSessionType === MediaSessionType.MAIN) {
                if (hdmiListener == null) {
                    val listener = PlaybackHDMIListener(context)
                    hdmiListener = listener
                    val listenerContext = listener.context
                    listener.secondaryDisplayListener = listener.SecondaryDisplayListener(listenerContext)
                    // Platform and vendor HDMI and wireless-display actions in the default
                    // category. On API 33 and later the receiver is registered with
                    // RECEIVER_EXPORTED, so broadcasts from other apps can reach it.
                    val filter = IntentFilter()
                    filter.addAction("com.samsung.wfd.STATE_CHANGED")
                    filter.addAction("com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED")
                    filter.addAction("com.motorola.intent.action.externaldisplaystate")
                    filter.addAction("com.lge.bridge.HDMI_STATUS")
                    filter.addAction("android.intent.action.HDMI_PLUG")
                    filter.addAction("HDMI_CABLE_CONNECTED")
                    filter.addAction("HDMI_CABLE_DISCONNECTED")
                    filter.addAction("com.htc.MIRROR_DISPLAY_STATE_CHANGED")
                    filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT")
                    filter.addAction("com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED")
                    filter.addAction("android.intent.action.WIFI_DISPLAY")
                    filter.addAction("com.samsung.intent.action.WIFI_DISPLAY")
                    filter.addAction("com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED")
                    val sdkInt = Build.VERSION.SDK_INT
                    // Below API 23, HDMI audio changes arrive by broadcast. From API 23 an audio
                    // device callback is registered on the AudioManager instead, with a null
                    // handler, so its calls arrive on the main looper.
                    if (sdkInt < 23) {
                        filter.addAction("android.media.action.HDMI_AUDIO_PLUG")
                    }
                    filter.addCategory("android.intent.category.DEFAULT")
                    // From API 33 registration has to say whether the receiver is exported.
                    if (sdkInt < 33) {
                        listenerContext.registerReceiver(listener, filter)
                    } else {
                        listenerContext.registerReceiver(listener, filter, Context.RECEIVER_EXPORTED)
                    }
                    if (sdkInt >= 23) {
                        val audioManager = listenerContext.getSystemService("audio") as AudioManager?
                        if (audioManager != null) {
                            val audioDeviceCallback = HdmiAudioDeviceCallback(listener)
                            listener.displayHelper = audioDeviceCallback
                            audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
                        }
                    }
                    // Sent once, after registration, so any reply to this request reaches the
                    // receiver that was just registered.
                    listenerContext.sendBroadcast(Intent("com.lge.bridge.HDMI_STATUS_REQUEST"))
                    // Attached after registration: the SwitchCallback of kind 11 links the HDMI
                    // listener back to this player.
                    hdmiListener!!.listener = SwitchCallback(11, this, listener)
                }

                // Reset caption selection for main playback
                CaptionOptions.multipleLanguages = false
                // Cannot be null here, because MAIN sessions create it earlier in this method.
                val helper = mediaSessionHelper!!
                val audioManager = helper.audioManager
                if (audioManager != null) {
                    // Requests lasting focus (AUDIOFOCUS_GAIN) on the music stream; the helper
                    // receives later focus changes.
                    audioManager.requestAudioFocus(helper, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                }
                // When the app is not visible, or inactivity was forced, the media session is told
                // not to auto-resume. forceInactive is then cleared, so it affects only this one
                // start.
                if (!AppManager.appLifecycle.isAppVisible() || AudioFocusListener.forceInactive) {
                    val mediaController = helper.mediaController
                    if (mediaController != null) {
                        MediaCustomActions.sendAutoResumeState(mediaController, false)
                    }
                }
                AudioFocusListener.forceInactive = false
            }
        }
    }

    /**
     * The stop runs later on the main-looper handler, after any tasks already posted. It cancels
     * the watchdog timeout and clears playbackReady, so mediaTime2 falls back to the cache. It
     * then stops the engine or, with no engine, releases sessions directly, and unregisters the
     * token listener. mediaPlayer itself is not cleared.
     */
    open fun stopPlayback2() {
        handler.post(object : Runnable {
            override fun run() {
                EventLogger.getInstance().logVerbose(
                    TAG, "player instance {} stopPlayback() playbackInstance:{}",
                    this,
                    mediaPlayer
                )
                val watchDogHandler = watchdog.handler
                if (watchDogHandler != null) {
                    watchDogHandler.removeCallbacks(watchdog.timeoutRunnable)
                }
                playbackReady = false
                val player = mediaPlayer
                if (player != null) {
                    try {
                        player.stop()
                    } catch (e: MediaException) {
                        EventLogger.getInstance().logDebug(TAG, e.message)
                        handleMediaError(e.getErrorCode(), e.message)
                    }
                } else {
                    // no player instance, clean up
                    releaseSessions()
                }
                EventLogger.getInstance().logInfo(TAG, "stopPlayback: unregistering token listener")
                authController.removeTokenListener(tokenListener)
            }
        })
    }

    /**
     * Captions are enabled only for a MAIN session with captions switched on; every other case
     * disables them. Without an engine the call does nothing, and errors go to handleMediaError.
     */
    fun updateCcSettings() {
        EventLogger.getInstance().logDebug(TAG, "update CC Settings")
        if (mediaPlayer == null) {
            return
        }
        val ccOptions = CaptionOptions.ccOptions
        try {
            if (CaptionOptions.captionsEnabled && mediaSessionType === MediaSessionType.MAIN) {
                mediaPlayer!!.enableClosedCaptions(ccOptions)
            } else {
                // revert to original
                mediaPlayer!!.disableClosedCaptions()
            }
        } catch (e: MediaException) {
            handleMediaError(e.getErrorCode(), e.message)
        }
    }

    /**
     * isCompleted is set synchronously; the handling of the end itself is posted by
     * postPlaybackEnded.
     */
    final override fun onEndOfMedia() {
        EventLogger.getInstance().logVerbose(TAG, "endOfMediaEvent ")
        isCompleted = true
        postPlaybackEnded()
    }

    /**
     * Buffering end and start reach listeners through tasks on the main-looper handler:
     * ListenerNotifyTask of kind 1 here, and ResumePlaybackTask of kind 2 for start.
     */
    final override fun onBufferingEnd() {
        val timingLogger = timingLogger
        if (timingLogger != null) {
            timingLogger.addSplit("(media lib) buffering end event")
        }
        EventLogger.getInstance().logVerbose(TAG, "bufferingEndEvent ")
        handler.post(ListenerNotifyTask(this, 1))
    }

    /**
     * The cause is stored in bufferingCause before the task is posted.
     */
    final override fun onBufferingStart(cause: PlayerBufferingCause) {
        val timingLogger = timingLogger
        if (timingLogger != null) {
            timingLogger.addSplit("(media lib) buffering start event")
        }
        EventLogger.getInstance()
            .logVerbose(TAG, "bufferingStartEvent caused by {} ", cause.toString())
        bufferingCause = cause
        handler.post(ResumePlaybackTask(this, 2))
    }

    /**
     * Forwarded on the engine's calling thread, not posted, with 0 as the second argument.
     */
    final override fun onProgress(progress: Long) {
        for (listener in listeners) {
            listener.onProgress(progress, 0L)
        }
    }

    final override fun onPaused() {
        EventLogger.getInstance().logVerbose(TAG, "onPaused ")
        handlePaused()
    }

    /**
     * Counts how often each stream id is reported. The first report for an id at 3_000_000 stores
     * count 0 and that bitrate, then increments the count to 1; a second report makes it 2.
     * lastDuration follows the latest report. maxBitrate changes only on a strictly higher
     * bitrate, so ties keep the earlier stream. Reports without a stream id update only
     * bufferedMs.
     */
    final override fun onMediaStats(result: AdBreak) {
        EventLogger.getInstance().logVerbose(TAG, "onMediaStats() : stats = %s", result.toString())
        val stats = stats!!
        stats.bufferedMs = result.bufferedMs
        val streamId = result.streamId
        if (streamId != null) {
            val bitrate = result.bitrate
            val counts = stats.streamCounts
            if (!counts.containsKey(streamId)) {
                counts[streamId] = 0
                stats.streamBitrates[streamId] = bitrate
            }
            val current = this.stats!!
            val currentBitrate = result.bitrate
            val duration = result.duration
            val currentCounts = current.streamCounts
            if (currentCounts.containsKey(streamId)) {
                currentCounts[streamId] = currentCounts[streamId]!! + 1
                current.lastDuration = duration
            }
            if (currentBitrate > current.maxBitrate) {
                current.maxBitrateStream = streamId
                current.maxBitrate = currentBitrate
            }
        }
        // Listeners get the stats on the main looper, as the object stands when the task runs.
        handler.post { for (listener in listeners) listener.onSelected(result, stats) }
    }

    final override fun onSessionsAcquired(mediaUrl: String?) {
        EventLogger.getInstance().logVerbose(TAG, "Sessions Acquired Successfully")
    }

    /**
     * The stream uid is passed in the title slot of notifyListeners.
     */
    final override fun onStreamError(streamUrl: String?, streamUid: String?, errorCode: Long) {
        notifyListeners(streamUrl, streamUid, errorCode)
    }

    /**
     * A text track marks multiple caption languages for MAIN sessions and reapplies the caption
     * settings.
     */
    final override fun onTextTrackAvailable(subtitleTrack: String?) {
        EventLogger.getInstance().logDebug(TAG, "Text Track available: {}", subtitleTrack)
        if (mediaSessionType === MediaSessionType.MAIN) CaptionOptions.multipleLanguages = true
        updateCcSettings()
    }

    /**
     * The Dolby flag is true when any track has either Dolby type, for example a single
     * DOLBY_DESCRIPTIVE track among others. The flag goes to the stats and the media info, and the
     * tracks go to each listener on the calling thread.
     */
    final override fun onAudioTracksAvailable(audioTracks: ArrayList<AudioCapabilities>, selectedAudioTrack: AudioCapabilities) {
        EventLogger.getInstance().logDebug(TAG, "Audio Track available: {} Selected: {}", audioTracks.toString(), selectedAudioTrack.toString())
        this.audioTracks = Collections.unmodifiableList(audioTracks)
        this.selectedAudioTrack = selectedAudioTrack
        var isDolbyEnabled = false
        for (track in audioTracks) {
            if (track.getType() == MobiAudioTrackType.DOLBY_LANGUAGE || track.getType() == MobiAudioTrackType.DOLBY_DESCRIPTIVE) {
                isDolbyEnabled = true
            }
        }
        stats!!.dolbyEnabled = isDolbyEnabled
        EventLogger.getInstance().mediaInfo.updateIsDolbyEnabled(isDolbyEnabled)
        val tracks = this.audioTracks
        val selected = this.selectedAudioTrack
        for (listener in listeners) {
            listener.onTracksChanged(tracks, selected)
        }
    }

    /**
     * Only the stream session manager hears of resumes; listeners are not told here.
     */
    final override fun onResumed() {
        val streamSessionManager = streamSessionManager
        if (streamSessionManager != null) {
            streamSessionManager.notifyResumed(this)
        }
        EventLogger.getInstance().logVerbose(TAG, "onResumed ")
    }

    final override fun onPlaying() {
        EventLogger.getInstance().logVerbose(TAG, "onPlaying ")
        val timingLogger = timingLogger
        if (timingLogger != null) {
            timingLogger.addSplit("(media lib) onPlaying")
        }
        handlePlaying()
    }

    /**
     * The payload goes to a posted task of kind 9, and the starter is told that ID3 data arrived;
     * the whole payload is logged as a byte list.
     */
    final override fun onId3(streamUrl: String?, id3Tag: ByteArray) {
        EventLogger.getInstance().logDebug(TAG, "onID3() : payload=" + Arrays.toString(id3Tag))
        handler.post(Id3MetadataTask(9, this, id3Tag))
        playerFactory.onId3Received()
    }

    /**
     * Read from authController on each call, so the engine gets the current token.
     */
    final override fun getAccessToken(): String? {
        return authController.getAccessToken()
    }

    /**
     * Only logs the state; playback is not changed.
     */
    final override fun onBehindLiveWindow() {
        val player = mediaPlayer
        EventLogger.getInstance().logVerbose(
            TAG, "BehindLiveWindowEvent player state == {}",
            if (player != null) player.getPlayerState() else "not initialed"
        )
    }

    /**
     * The deferred action of kind 3 for this player runs on the computation scheduler, and
     * releaseSessions starts right away on this thread without waiting for it.
     */
    final override fun onDestroy() {
        EventLogger.getInstance().logVerbose(TAG, "onDestroy ")
        rx.Completable.fromAction(DeferredActionTask(this, 3))
            .subscribeOn(Schedulers.computation())
            .subscribe()
        releaseSessions()
        ContentUtils.NONE
    }

    /**
     * Wraps this player in a LazyValueSupplier of kind 0, cast to the engine's supplier type
     * without a check.
     */
    final override fun getMediaTimeSupplier(): Callback0<Long> {
        @Suppress("UNCHECKED_CAST")
        return LazyValueSupplier(this, 0) as Callback0<Long>
    }

    /**
     * Routed through handleMediaError, so the two recoverable codes are only logged here as well.
     */
    final override fun onError(e: MediaException) {
        val player = mediaPlayer
        EventLogger.getInstance().logError(
            TAG, "errorEvent() : player state = {} description = {}",
            if (player != null) player.getPlayerState() else "uninitial", e.message
        )
        handleMediaError(e.getErrorCode(), e.message)
    }

    /**
     * Synchronized like removeListener; adding a listener that is already in the set changes
     * nothing.
     */
    fun addListener(listener: EmptyPlayerListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    /**
     * Stops this player for a restart (PlaybackSession.createPlayerObservable: TaskCallback kind 0 listens for the
     * stop, then calls this); the new player starts once it has stopped.
     */
    fun prepare() {
        stopPlayback2()
    }

    /**
     * Posts PausePlaybackTask of kind 1 to the main-looper handler; handlePlaying posts kind 2 of
     * the same task.
     */
    open fun handleStop() {
        handler.post(PausePlaybackTask(this, 1))
    }

    /**
     * True if mediaPlayer != null and its state is PAUSED; otherwise false.
     */
    val isPaused: Boolean
        get() {
            // False when there is no engine instance.
            val player = mediaPlayer
            return player != null && player.getPlayerState() === PlayerState.PAUSED
        }

    /**
     * The position used for the start and last position fields of the media stats.
     */
    abstract fun getCurrentPosition(): Long

    abstract val contentId: String?

    abstract fun onPlaybackResumed()

    /**
     * Shared by every player in the process: the init params, the HTTP client and the session id.
     */
    companion object {
        private val TAG = "h"

        // used for create player.
        @JvmField
        var sessionConfig: MediaInitParams? = null

        // Built by the first createPlayerConfig and reused by later players; cancelHttpCalls drops
        // it, so the next config builds a new one.
        @JvmField
        var httpClient: OkHttpClient? = null

        @JvmField
        var rxInterop: rx.Subscription? = null

        // Written into the media stats before each non-recoverable error report; it is not changed
        // here.
        @JvmField
        var playbackSessionId = 1

        /**
         * logger for access token refreshes.
         */
        @JvmField
        val LOG: Logger = LoggerFactory.getLogger("ACCESSTOKEN")

        /**
         * Starts [player]'s media stats without a program: a live player runs it when its program
         * lookup failed (core DeferredAction kind 3).
         */
        @JvmStatic
        fun runPendingUpdate(player: BasePlayer) {
            // Skips any subclass override of beginMediaStats.
            player.beginBaseMediaStats()
        }

        @JvmStatic
        fun cancelHttpCalls() {
            // Read once into a local, then the field is nulled; when the client is already null,
            // the call does nothing.
            val client = httpClient
            if (client != null) {
                // cancels queued and running calls
                client.dispatcher.cancelAll()
                httpClient = null
            }
        }

        @JvmStatic
        fun createPlayerConfig(
            ctx: Context,
            initParams: MediaInitParams,
            channel: PlayableMedia
        ): PlayerInitConfig {
            // The app version fills two parameters, and the proxy host gets an https scheme
            // prefix.
            val clientParams = ClientParams(
                ctx, initParams.AppID, initParams.Carrier, initParams.Product, initParams.AppVersion,
                initParams.AppVersion, initParams.DeviceId,
                "https://" + initParams.WidevineClientProxyHost
            )
            val listener = NetworkListener()

            // Only a call that finds no client builds one, with a 5-second connect timeout, a
            // 15-second read timeout, and DNS resolution through the network selector wrapped in
            // Ipv6ConnectivityState.
            if (httpClient == null) {
                val selector = (AppManager.dependencies as DependencyComponent).networkObjectProvider.get()
                val clientBuilder =
                    (AppManager.dependencies as DependencyComponent).restConnector.createHttpClientBuilder()
                val unit = TimeUnit.MILLISECONDS
                clientBuilder.connectTimeout(5000L, unit)
                clientBuilder.readTimeout(15000L, unit)
                clientBuilder.dns(Ipv6ConnectivityState(DnsSelectorCallback(selector, 1)))
                val debugLog: Boolean = true
                FeatureFlags.requireResource(R.string.pref_config_debug_log)
                if (!debugLog.equals(null)) {
                    // remove the curl logging interceptor
                    val interceptors = clientBuilder.interceptors()
                    // Only the first CurlLoggerInterceptor found is removed.
                    val find = interceptors.find { item -> item is CurlLoggerInterceptor }
                    if (null != find) {
                        interceptors.remove(find)
                    }
                }
                httpClient = clientBuilder.build()
            }
            val playbackConfig = PlayerInitConfig(clientParams, listener, httpClient)
            // Set per media: hardware decoding only when the preferred decoder is HARDWARE, plus
            // the secure-decoder and audio flags from the same configuration.
            playbackConfig.hardwareDecoder =
                channel.getConfiguration().preferredDecoder == PlaybackConfiguration.PreferredDecoder.HARDWARE
            playbackConfig.secureDecoderDisabled = channel.getConfiguration().secureDecoderDisabled
            playbackConfig.hasAudio = channel.getConfiguration().hasAudio
            // The software decoder name is read from the client config entry "inlineplayer_config"
            // on each call.
            val softwareVideoDecoder: String =
                (CoreServices.getClientConfig().getTyped(
                    InlinePlayerInitConfig::class.java,
                    "inlineplayer_config"
                ) as InlinePlayerInitConfig).softwareVideoDecoder
            playbackConfig.softwareVideoDecoder = softwareVideoDecoder
            // Audio capabilities and the analytics policy are set only when present; otherwise the
            // config keeps its defaults.
            val capabilities = AudioCapabilitiesHolder.current
            if (capabilities != null) {
                playbackConfig.audioCapabilities = capabilities
            }
            // add media policy
            val policy = channel.getAnalytics()
            if (policy != null) {
                playbackConfig.mediaPolicy = policy
            }
            return playbackConfig
        }
    }
}

/*
 * Wraps an Android MediaSessionCompat and one player around a single playback request. A request
 * URI is parsed into SessionParams, and then a session model is fetched, or, for live playback on
 * a TV with no seek position, built straight from the channel guide. After that, authorization
 * runs and the player is started or restarted according to the state held by stateMachine. The
 * constructor wires together the media session, its in-process controller, the listener proxy, the
 * state manager and the blackout controller. Mutable fields (params, session, player and the
 * subscriptions) are read and replaced by asynchronous steps that deliver on the main thread.
 * release sets released, after which new requests and fetched models are refused.
 */
package mediasession

import functions.Action
import ads.AdBreak
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.TimingLogger
import android.view.Gravity
import android.widget.FrameLayout
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.drawable.ScalingUtils
import com.symerex.client.connect.core.AppManager
import app.imageload.SessionStateManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.DataSourceAction
import com.symerex.client.connect.core.datasources.DataSourceMapper
import com.symerex.client.connect.core.datasources.DeferredActionTask
import com.symerex.client.connect.core.datasources.ObservableMapper as SessionFetchFunction
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.media.blackout.BlackoutChecker
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.MediaPlayerParamsFactory
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.media.session.authorization.SessionPlaybackAuthorizer
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.TaskCallback
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtils as Clock
import com.symerex.client.util.StringUtils as ValueUtils
import app.di.DependencyComponent
import errors.OnSubscribePassErrorThrough
import errors.PassErrorFunction
import rx.android.schedulers.AndroidSchedulers
import mediaplayback.PlaybackClock
import navigation.PlaybackUris
import overlay.BlackoutOverlayTask
import playback.PlaybackSessionFetcher
import playback.PlaybackSessionModel
import app.player.BasePlayer as PlayerController
import player.PlayerEventListener
import player.PlayerTask
import app.imageload.PlaybackBlocker as PlaybackCallback
import app.imageload.SessionListenerProxy
import app.imageload.PlayerStatusCallback as RecordingActionHost
import app.imageload.PlaybackSessionCallback
import app.imageload.TimeshiftTracker as SessionCallbacks
import app.imageload.MediaSessionCallback
import app.imageload.PlaybackAuthorizationAction
import app.imageload.TimingLogAction as StopLoggingAction
import app.imageload.StopPlaybackAction as RestartPlaybackAction
import app.imageload.ArtworkLoader as SearchResultMapper
import app.imageload.ArtworkMapper as RecordingMapper
import app.imageload.SessionAction as PlaybackStatusAction
import com.symerex.client.connect.core.media.blackout.BlackoutMediaCallback
import app.playback2.ContentViewHolder
import app.playback2.FrameLayoutHolder
import rx.Subscription
import rx.Emitter
import rx.functions.Actions
import rx.internal.operators.OnSubscribeCreate
import rx.schedulers.Schedulers
import app.media.stats.MediaSessionStats
import timeutil.TimeRanges
import media.tracks.AudioCapabilities
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * Abstracts all of the Media SDK / playback-related logic behind a single class.
 */
class PlaybackSession(activity: Activity,
                      layout: FrameLayout,
                      mediaSessionTag: String,
                      sessionType: MediaSessionType,
                      playbackCallback: PlaybackCallback?)
{
    /**
     * Registered listeners. A ConcurrentLinkedQueue lets a listener be added or removed while
     * another thread iterates the queue, without a ConcurrentModificationException. playbackHelper
     * is added in init, and at most one CatchupSessionListener is added and removed per request.
     */
    @JvmField
    val listeners: ConcurrentLinkedQueue<SessionListener> = ConcurrentLinkedQueue()

    // every call on the proxy is handled by SessionListenerProxy
    val listenerProxy: SessionListener = Proxy.newProxyInstance(PlaybackSession::class.java.classLoader,
                                                                arrayOf<Class<*>>(SessionListener::class.java),
                                                                SessionListenerProxy(this)) as SessionListener

    /**
     * Replaced on every authorizeAndStartPlayback, with a default PlaybackConfiguration when the
     * caller passes null. createBasicConfiguration copies its origin fields.
     */
    @JvmField
    var configuration: PlaybackConfiguration = PlaybackConfiguration()

    /**
     * Starts at INVALID_SEEK_TIME (-1).
     */
    var seekTime: Long = INVALID_SEEK_TIME

    /**
     * Set only by release. After that, authorizeAndStartPlayback returns false and
     * shouldStoreSession refuses every fetched model.
     */
    var released = false

    /**
     * Shared onError handler for the authorization, session-fetch and restart subscriptions, which
     * hands every failure to stateMachine.handleException. The lambda reads stateMachine only when
     * it is invoked, so it is safe that stateMachine is assigned later, in init.
     */
    val mainExecutor = rx.functions.Action1<Throwable> { stateMachine.handleException(it) }

    /**
     * switchToLive records the engine's state here before restarting, and uses CLOSED when the
     * player has no engine.
     */
    var playerState: PlayerState = PlayerState.PLAY

    /**
     * Holds the layout passed to the constructor.
     */
    var view: ContentViewHolder? = FrameLayoutHolder(layout)

    /** Which session this is. */
    @JvmField
    val sessionType: MediaSessionType = sessionType

    /**
     * Application context used for the media session, the controller and the helpers. The Activity
     * itself is held only weakly by activityRef.
     */
    val appContext: Context = activity.applicationContext.applicationContext
    /**
     * startPlayback and authorizeAndStartPlayback return early once this reference is cleared.
     */
    @JvmField
    val activityRef: WeakReference<Activity> = WeakReference(activity)
    /** The context a reload of the session runs in (the name DispatchAction's reload reads it by). */
    @JvmField
    val currentState: Context = appContext
    /**
     * Created under mediaSessionTag and released in release.
     */
    @JvmField
    val mediaSession: MediaSessionCompat = MediaSessionCompat(appContext, mediaSessionTag)
    /**
     * Built with listenerProxy. startPlayback detaches it from the old player before a restart, so
     * the old player's stop events do not reach session listeners.
     */
    val notificationManager: RecordingActionHost
    @JvmField
    val mediaController: MediaControllerCompat
    /**
     * Shares mediaController and listenerProxy, and is registered as the first listener.
     */
    val playbackHelper: PlaybackSessionCallback
    @JvmField
    val stateMachine: SessionStateManager
    @JvmField
    val blackoutManager: BlackoutController
    val sessionCallbacks: SessionCallbacks
    val playbackCallback: PlaybackCallback? = playbackCallback

    /**
     * The CatchupSessionListener of the current request, or null. It is removed before each new
     * request, and it removes itself when its conditions are met.
     */
    var pendingListener: CatchupSessionListener? = null

    /**
     * Parsed from the URI of the latest request. startPlayback dereferences it with !!, and
     * shouldStoreSession compares fetched results against it.
     */
    @JvmField
    var params: SessionParams? = null

    /**
     * Session model for playback. startPlayback requires it to be non-null, and isSameSession
     * compares candidates against it.
     */
    @JvmField
    var session: PlaybackSessionModel? = null

    /**
     * The authorization chain started by startPlayback. It is kept so that release can cancel it.
     */
    var authSubscription: Subscription? = null

    /**
     * Current player. The restart branch of startPlayback and bindBlackoutView dereference it with
     * !!.
     */
    var player: PlayerController? = null

    /**
     * The session fetch in flight. loadSession unsubscribes the previous fetch before starting
     * another, so only the latest fetch delivers.
     */
    var playerSubscription: Subscription? = null

    @JvmField
    var interopSubscription: rx.Subscription? = null

    /**
     * Token that clients use to connect their own MediaControllerCompat to this session.
     */
    val mediaSessionToken: MediaSessionCompat.Token
        get() = mediaSession.sessionToken

    /**
     * Order matters here. The controller needs the configured session, playbackHelper needs the
     * controller, and BlackoutMediaCallback needs blackoutManager, so each is built after what it
     * depends on.
     */
    init {
        // No PendingIntent receiver is set, so media buttons reach the session only through the
        // callback set next.
        mediaSession.setMediaButtonReceiver(null)
        // Transport-control callbacks are delivered on the main looper, whichever thread built the
        // session.
        mediaSession.setCallback(MediaSessionCallback(this, playbackCallback), Handler(Looper.getMainLooper()))

        this.notificationManager = RecordingActionHost(appContext, this, listenerProxy)

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // An in-process controller bound to this session, used by playbackHelper, by authorization
        // and by the blackout callback.
        this.mediaController = MediaControllerCompat(appContext, mediaSession)

        this.playbackHelper = PlaybackSessionCallback(appContext, this, mediaController, listenerProxy)
        this.stateMachine = SessionStateManager(this)
        this.addListener(playbackHelper)
        // The final flag is true only for the MAIN session type.
        this.blackoutManager = BlackoutController(BlackoutRangeListener(),
                                                  BlackoutOverlayListener(),
                                                  BlackoutChecker(),
                                                  appContext,
                                                  sessionType === MediaSessionType.MAIN)
        this.sessionCallbacks = SessionCallbacks(this)

        // With a null handler, the controller delivers callbacks on the looper of the thread
        // running the constructor.
        mediaController.registerCallback(BlackoutMediaCallback(blackoutManager), null)
    }

    /**
     * The queue accepts duplicates, so adding the same listener twice delivers each event to it
     * twice.
     */
    fun addListener(listener: SessionListener) {
        listeners.add(listener)
    }

    /**
     * Removes a single occurrence, and does nothing when the listener is absent.
     */
    fun removeListener(listener: SessionListener) {
        listeners.remove(listener)
    }

    /**
     * Starts or restarts playback for the current params and session, both of which must already
     * be set. The branch is chosen by the ordinal of stateMachine.state, and ordinals outside 0,
     * 1, 2 and 4 leave the request ignored. A null policy becomes a no-op Action, which is passed
     * on to the step that completes the flow.
     */
    fun startPlayback(logger: TimingLogger?,
                      force: Boolean,
                      policy: Action?) {
        if (activityRef.get() == null) {
            return
        }

        // A URI that carries alternate_media_id stops the blackout checks before playback begins.
        if (ValueUtils.hasText(params!!.uri.getQueryParameter("alternate_media_id"))) {
            blackoutManager.stop()
        }

        val a: Action = policy ?: Action {}

        val s = session!!
        val ss = stateMachine

        // Live requests are only logged here; the playback path is the same for every media type.
        if (s.mediaType === MEDIA_TYPE.LIVE) {
            val streamInfo = s.content.epgChannel

            EventLogger.getInstance()
               .logInfo(TAG,
                  "in state {}, request to play ref id {} media id {} (Channel {} - {}), current player {}",
                  ss,
                  streamInfo.channelId,
                  streamInfo.mediaId,
                  streamInfo.channelNumber,
                  streamInfo.channelName,
                  player)
        }

        when (ss.state.ordinal) {
            // Fresh start: the state moves to AUTHORIZING_PLAYBACK, player params are built from
            // the session, the configuration, the translated start position, the catch-up flag and
            // force, and the media URL is built from them.
            0, 1 -> {
                // authorize, then start playback
                val session = session!!
                ss.updateState(State.AUTHORIZING_PLAYBACK, true)

                val position = params!!.seekPosition

                // Translates the requested seek position into the start value the player params
                // take. See getDefaultStartPosition for worked numbers.
                val defaultStartPosition = getDefaultStartPosition(session, position)

                val flow = (AppManager.dependencies as DependencyComponent).authController
                val playerParams = MediaPlayerParamsFactory.createPlayer(appContext,
                                                                   session,
                                                                   configuration,
                                                                   defaultStartPosition.toLong(),
                                                                   session.isCatchup,
                                                                   force)

                val urlManager = (AppManager.dependencies as DependencyComponent).playbackUrlBuilder

                // A MediaException from the URL builder is rethrown as IllegalStateException and
                // escapes startPlayback to the caller, after the state has already moved to
                // AUTHORIZING_PLAYBACK.
                val url = try {
                    urlManager.buildMediaUrl(appContext, sessionType, playerParams, playerParams.playerType, null)
                } catch (e: MediaException) {
                    throw IllegalStateException("Wrong params to URL Manager: $e")
                }

                // Authorization runs on the io scheduler, and its mapped result is delivered on
                // the main thread to PlaybackAuthorizationAction, together with the logger and
                // policy. Errors go to mainExecutor.
                authSubscription = SessionPlaybackAuthorizer.authorizePlaybackSingle(appContext,
                                                                   activityRef.get(),
                                                                   flow,
                                                                   session,
                                                                   playerParams,
                                                                   url,
                                                                   mediaController)
                                                     .map(DataSourceMapper(playerParams, 6))
                                                     .subscribeOn(Schedulers.io())
                                                     .observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(PlaybackAuthorizationAction(this, session, logger, a, 0), mainExecutor)
            }
            // Restart: the current player must first report that it has stopped, and only then
            // does RestartPlaybackAction start again with the same force flag and policy. player
            // must be non-null here.
            2, 4 -> {
                // stop the current player first, then start again
                stateMachine.updateState(State.RESTARTING_PLAYBACK, true)

                logger?.addSplit("request stop existing playback")

                // stop receiving events from current soon-to-be-dead player object
                player!!.removeListener(notificationManager)

                // The Completable finishes when PlayerListener completes its emitter.
                // doOnCompleted records the timing split before RestartPlaybackAction runs.
                createPlayerObservable(player!!).doOnCompleted(StopLoggingAction(logger, 0)).subscribe(RestartPlaybackAction(this, logger, force, a), mainExecutor)
            }
        }
    }

    /**
     * Clamps a requested position into the content and, for live and recordings, offsets it to an
     * absolute time. For live with position 120, program duration 3600 and start 1000000, the
     * result is 1000120; position 5000 gives 1000000 + 3599. A negative position or missing
     * program gives 0.
     */
    private fun getDefaultStartPosition(session: PlaybackSessionModel, position: Int): Int {
        return when (session.mediaType.ordinal) {
            0 -> {
                // live
                if (position >= 0) {
                    session.programContent?.let { programModel ->
                        val position = Math.min(position.toLong(), programModel.program.duration - 1L) + programModel.program.start_time
                        (position.toInt()).also {
                            EventLogger.getInstance()
                               .logInfo(
                                   TAG,
                                   "translated live start position to {}",
                                   it)
                        }
                    } ?: 0
                } else {
                    0
                }
            }
            // Clamped to the VOD duration minus one, with a floor of 0. With a duration of 5400,
            // position 7200 gives 5399 and position -1 gives 0.
            1 -> {
                val time = Math.min(position.toLong(), session.content.vod.duration - 1L)
                Math.max(0L,
                         time).toInt()
            }
            // A negative position is treated as 0. The recording's own start time and duration are
            // preferred over the program's, and the program is used only when the recording is
            // null.
            2 -> {
                // recording
                val recording: Recording? = session.recordingContent.recording

                val startPosition = recording?.let {
                    val time = Math.min(Math.max(0,
                                                 position).toLong(),
                                        ContentUtils.getRecordingDuration(recording) - 1L)
                    (time + recording.recording_start_time).toInt()
                } ?: session.programContent?.let { programModel ->
                    val position = Math.min(Math.max(0,
                                                     position).toLong(),
                                            programModel.program.duration - 1L) + programModel.program.start_time
                    position.toInt()
                } ?: throw IllegalArgumentException("Recording session without recording or program: $session")

                EventLogger.getInstance()
                   .logInfo(
                       TAG,
                       "translated recording start position to {}",
                       startPosition)
                startPosition
            }
            else -> throw IllegalArgumentException("Unknown player type")
        }
    }

    /**
     * Main-thread entry point for a playback URI. It returns false when the session is released,
     * the activity is gone, the same request is mid-flight, or a TV live channel is not in the
     * guide. A true result only means the request was accepted; fetch, authorization and start
     * continue asynchronously.
     */
    fun authorizeAndStartPlayback(uri: Uri,
                                  config: PlaybackConfiguration?): Boolean {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("must call authorizeAndStartPlaybackForUri from main thread")
        }

        EventLogger.getInstance().logDebug(TAG, "authorizeAndStartPlaybackForUri: {}", uri)

        val activity = activityRef.get()

        // Can't play if the player's released, or the activity is destroyed.
        if (released || activity == null) {
            return false
        }

        // A repeated request is dropped only while the state is neither STOPPED nor PLAYING. A
        // matching request during PLAYING proceeds and restarts playback.
        if (isPlaybackInProgress(uri)) {
            // we are in middle of playing some previous request, drop new request for same id
            if (stateMachine.state != State.STOPPED && stateMachine.state != State.PLAYING) {
                return false
            }
        }

        // The previous request's catch-up listener is detached before params are replaced.
        pendingListener?.let {
            removeListener(it)
            pendingListener = null
        }

        // params is overwritten before any asynchronous work begins. Fetches still running for
        // older params then fail params.matches in shouldStoreSession.
        params = SessionParams.fromUri(uri)

        this.configuration = config ?: PlaybackConfiguration()
        val logger: TimingLogger? = configuration.timingLogger

        // fromUri yields 0 for a missing seekPosition, so this shortcut applies only when the URI
        // carries seekPosition=-1 explicitly. It skips the session fetch and builds a live model
        // from the local guide.
        if (AppManager.isTvDevice && params!!.mediaType === MEDIA_TYPE.LIVE && params!!.seekPosition == -1) {
            logger?.addSplit("parsed uri")

            activityRef.get() ?: return false

            val streamInfo = AppManager.sessionHelper.epgService.getChannel(params!!.id)

            return if (streamInfo != null) {
                // Guide programs are looked up only when has_program_data is true; a null flag
                // counts as false.
                val channelData = if (streamInfo.channelData.has_program_data == true) {
                    AppManager.sessionHelper.epgService.database.getProgramsByChannelId(streamInfo.channelId, Clock.now(), false)
                } else {
                    null
                }
                val session = PlaybackSessionModel()
                session.mediaType = MEDIA_TYPE.LIVE
                // The content takes the airing found at Clock.now(), which may be null.
                session.content = ContentDataFactory.fromChannel(streamInfo).apply {
                    program = channelData
                }
                session.channelContent = session.content
                EventLogger.getInstance().contentInfo.update(streamInfo, channelData)
                val extras = Bundle()
                // An empty metadata object replaces whatever the media session showed for the
                // previous content.
                val metadata = MediaMetadataCompat.Builder().build()
                mediaSession.setMetadata(metadata)
                this.session = session
                // Starts without force, with SessionStartAction as the step that completes the
                // flow.
                startPlayback(logger,
                              false,
                              SessionStartAction(2, this, params!!))
                true
            } else {
                false
            }
        }

        // A catch-up listener is attached when the configuration enables catch-up or the URI
        // itself is a catch-up request.
        if ((configuration.catchupEnabled) || params!!.isCatchup) {
            pendingListener = CatchupSessionListener()
            pendingListener!!.let {
                addListener(it)
            }
        }
        // Passes updateMetadata as true, so the live branch of loadSession that skips metadata
        // updates is not taken from here.
        loadSession(activity, params!!, true, SessionLoadedAction(2, this, logger))

        return true
    }

    /**
     * Identity, or else equality by content. When the current session is catch-up, the other must
     * also be catch-up with the same programContent id. Otherwise the media type and content id
     * must match. A null on either side, unless both are the same null reference, gives false.
     */
    fun isSameSession(session: PlaybackSessionModel?): Boolean {
        return if (this.session === session) {
            true
        } else if (this.session == null || session == null) {
            false
        } else if (this.session!!.isCatchup) {
            session.isCatchup && this.session!!.programContent.id == session.programContent.id
        } else {
            (this.session!!.mediaType === session.mediaType
             && this.session!!.content.id == session.content.id)
        }
    }

    /**
     * Fetches a session model for params on the io scheduler and delivers it on the main thread to
     * PlaybackStatusAction. That handler also receives the session as it was on entry and the
     * policy. Errors go to mainExecutor.
     */
    fun loadSession(context: Context,
                    params: SessionParams,
                    updateMetadata: Boolean,
                    policy: Action) {
        // Captured before anything changes, so the result handler can compare the new model with
        // the one loaded when the fetch began.
        val playbackSession = this.session

        playerSubscription?.let {
            it.unsubscribe()
            playerSubscription = null
        }

        val mediaType = params.mediaType

        val mediaId = params.id

        // One of three fetch chains is picked: a catch-up recording looked up by id, a live fetch
        // used when metadata is not being updated, or the general fetch by type and id.
        val o_ = if (params.isCatchup) {
            val mapper = SearchResultMapper()
            val request = PlaybackSessionFetcher.SessionRequest(mediaId)
            val fetcher = PlaybackSessionFetcher(request)

            // Catch-up requires an id, and throws if the URI had none.
            rx.Single.merge(RecordingUtils.fetchCatchupRecording(mediaId!!).flatMap(SessionFetchFunction(fetcher, 9) as rx.functions.Func1<Any?, rx.Single<rx.Single<Any?>>>)).toObservable()
                    .flatMap(RecordingMapper(mapper, context, 1) as rx.functions.Func1<Any?, rx.Observable<Any?>>, OnSubscribePassErrorThrough(27)).toSingle()
        } else if (MEDIA_TYPE.LIVE === mediaType && !updateMetadata) {
            val mapper = SearchResultMapper()
            val request = PlaybackSessionFetcher.SessionRequest(MEDIA_TYPE.LIVE, mediaId)
            // Only this branch sets preferCached to false on its request.
            request.preferCached = false
            val fetcher = PlaybackSessionFetcher(request)

            fetcher.fetchSession().flatMap(DataSourceAction(1,
                                               mapper,
                                               context) as rx.functions.Func1<Any?, rx.Observable<Any?>>,
                              PassErrorFunction(19)).toSingle()
        } else {
            val mapper = SearchResultMapper()
            val request = PlaybackSessionFetcher.SessionRequest(mediaType, mediaId)
            val fetcher = PlaybackSessionFetcher(request)

            fetcher.fetchSession().flatMap(RecordingMapper(mapper,
                                              context, 0) as rx.functions.Func1<Any?, rx.Observable<Any?>>,
                              OnSubscribePassErrorThrough(26)).toSingle()
        }

        // Attached with doOnSubscribe upstream of subscribeOn, so it runs on the io thread when
        // the fetch is subscribed.
        val actionTask = DeferredActionTask(params, 5)

        val before = o_.doOnSubscribe(actionTask)

        playerSubscription = before.subscribeOn(Schedulers.io())
                                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(PlaybackStatusAction(this, playbackSession, params, policy, 0), mainExecutor)
    }

    /**
     * Returns "{}" when there is no player, no engine or no logs. Otherwise each log line is
     * prefixed by a newline, so ["a","b"] becomes "\na\nb".
     */
    val debugInfo: String
                      get() {
                      var result = "{}"

                      player?.let {
                          val encoderData = it.mediaPlayer
                          val debugSpecificLogs = if (encoderData != null) encoderData.getDebugLogs() else arrayOf()

                          if (ValueUtils.hasItems(debugSpecificLogs)) {
                              val builder = StringBuilder()
                              for (log in debugSpecificLogs) {
                                  builder.append('\n')
                                  builder.append(log)
                              }
                              result = builder.toString()
                          }
                      }
                      return result
                  }

    /**
     * A STOPPED state always gives false. Otherwise the result is true when the URI parses to
     * params matching the current ones, or, for live URIs, when the loaded session's programId
     * equals the airing now on the URI's channel.
     */
    fun isPlaybackInProgress(uri: Uri): Boolean {
        val p = SessionParams.fromUri(uri)
        if (stateMachine.state == State.STOPPED) {
            return false
        } else if (p.matches(this.params)) {
            EventLogger.getInstance()
               .logInfo(TAG,
                  "playback request for ref id {}, already in progress",
                  p.id)
            return true
        } else if (MEDIA_TYPE.LIVE === p.mediaType) {
            // for live urls, match the program id only
            if (session != null) {
                val request = uri.getQueryParameter("id")
                // Requires an id query parameter, and looks the airing up at wall-clock time, not
                // at the playback clock.
                val streamInfo = AppManager.sessionHelper.epgService.database.getProgramsByChannelId(request!!, Clock.now(), false)
                if (streamInfo != null && session!!.programId == streamInfo.id) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * The result is the controller's blackoutActive, or blackout being enabled together with the
     * latest range result being positive. Off the main thread with no result yet, it waits up to 3
     * seconds on the checker's latch, and the main thread never waits. With no result it counts as
     * not in blackout.
     */
    val isBlackoutActive: Boolean
                              get() {
                                  val controller = blackoutManager
                                  val timestamp = PlaybackClock.getCurrentTimestamp(this)
                                  val checker = controller.rangeChecker
                                  var inBlackout = false
                                  if (checker != null) {
                                      val onMainThread = Looper.myLooper() == Looper.getMainLooper()
                                      if (checker.latestResult == null && !onMainThread) {
                                          try {
                                              checker.latch.await(3000L, TimeUnit.MILLISECONDS)
                                          } catch (e: InterruptedException) {
                                              EventLogger.getInstance()
                                                 .logWarn("BlackoutRangeChecker", "Range check interrupted, return false for blackout")
                                              // On interrupt inBlackout is still false, so only
                                              // blackoutActive decides the answer.
                                              return controller.blackoutActive || controller.isBlackoutEnabled() && inBlackout
                                          }
                                      }
                                      val result = checker.latestResult
                                      if (result != null) {
                                          val program = result.first.program
                                          // A cached result whose program no longer covers the
                                          // playback timestamp starts a new check, but this call
                                          // still answers from the old result. For example, a
                                          // program from 10:00 to 11:00 checked at 11:05 reuses
                                          // that result.
                                          if (TimeRanges.isWithin(timestamp, program.start_time, program.end_time)) {
                                              EventLogger.getInstance()
                                                 .logDebug("BlackoutRangeChecker", "timestamp in segment return " + result.second + "...")
                                          } else {
                                              EventLogger.getInstance()
                                                 .logDebug("BlackoutRangeChecker", "Scheduling a new range check because program has changed...")
                                              checker.start()
                                          }
                                          inBlackout = result.second
                                      } else {
                                          EventLogger.getInstance()
                                             .logWarn("BlackoutRangeChecker", "Range check not available, return false for now")
                                      }
                                  }
                                  return controller.blackoutActive || controller.isBlackoutEnabled() && inBlackout
                              }

    /**
     * Wraps TaskCallback kind 0 in an emitter without backpressure. Completable.fromObservable
     * ignores items and completes or fails with the emitter.
     */
    fun createPlayerObservable(player: PlayerController): rx.Completable {
        val callback = TaskCallback(0, this, player)
        return rx.Completable.fromObservable(rx.Observable.unsafeCreate(OnSubscribeCreate<Any?>(callback as rx.functions.Action1<Emitter<Any?>>,
                                                   Emitter.BackpressureMode.NONE)))
    }

    /**
     * @param absoluteTimestamp absolute timestamp to seek to
     */
    fun switchToLive(streamInfo: ProgramData, absoluteTimestamp: Long) {
        // The absolute timestamp becomes an offset into the airing. With start_time 1000 and
        // timestamp 1600, the URI carries 600. The player's state is recorded, and the restart
        // then goes through authorizeAndStartPlayback with the current configuration, so it must
        // run on the main thread.
        EventLogger.getInstance().logInfo(TAG, "Switch to live: seek to absolute timestamp {} (current time is {})", absoluteTimestamp,
                                                                                             Clock.now())

        val channelId = streamInfo.channel_id
        val pts = absoluteTimestamp - streamInfo.start_time
        val type = MEDIA_TYPE.LIVE

        val uri = Uri.parse(PlaybackUris.buildPlaybackUri(type, channelId, pts, false))
        val currentPlayer = player
        if (currentPlayer != null) {
            val engine = currentPlayer.mediaPlayer
            playerState = if (engine != null) engine.getPlayerState() else PlayerState.CLOSED
        }
        authorizeAndStartPlayback(uri, configuration)
    }

    /**
     * Gate for a freshly fetched model. It is refused if the session is released, if params
     * changed since the fetch began (for example, a channel switch mid-fetch), or if a different
     * session is already loaded. With no session loaded, any model passes.
     */
    fun shouldStoreSession(session: PlaybackSessionModel?, params: SessionParams): Boolean {
        if (released) {
            EventLogger.getInstance()
               .logInfo(TAG,
                  "current session {} is already released. cancel playback flow.",
                  this)
            return false
        }

        if (!params.matches(this.params)) {
            EventLogger.getInstance()
               .logInfo(TAG,
                  "Current parameters have changed and do not match previous params with ref id {}. Not storing fetched session model.",
                  params.id)
            return false
        }

        if (!isSameSession(session) && this.session != null) {
            EventLogger.getInstance()
               .logInfo(TAG,
                  "Drop current program for new request: old Ref Id: {}, current Ref Id:{} ",
                  if (session != null) session.content.id else "null",
                  this.session!!.content.id)
            return false
        }

        return true
    }

    /**
     * Events fanned out through listenerProxy. onProgramUpdated has an empty default, and the
     * other methods have no body, so implementers such as CatchupSessionListener supply no-op
     * bodies.
     */
    interface SessionListener {
        fun onStateChanged(state: MediaSessionStats)

        fun onMetadataChanged(adBreak: AdBreak, stats: MediaSessionStats)

        fun onProgramChanged(adBreak: EpgChannel,
                             listener: MediaSessionType,
                             svodEventNotHandled: Boolean)
        fun onSessionEnded()
        fun onPlaybackStarted()
        fun onPlaybackStopped()
        fun onPlaybackPaused()
        fun onPositionChanged(position: Long)

        fun onDataReceived(cues: ByteArray)
        fun onTracksChanged(video: List<AudioCapabilities>,
                            audio: AudioCapabilities)
        fun onBufferingStarted()
        fun onBufferProgress(size: Long, bufferEstimate: Long)
        fun onError()
        /** The current program of the session was updated (PlaybackSessionCallback's catch-up refresh). */
        fun onProgramUpdated() {}
    }

    /**
     * Watches one player that is being stopped, and completes the restart Completable once that
     * player finishes or reports a metadata event.
     */
    inner class PlayerListener(
            val listenedPlayer: PlayerController,
            val emitter: Emitter<*>) : PlayerEventListener() { val playbackSession get() = this@PlaybackSession

        override fun onResume() {
            EventLogger.getInstance()
               .logInfo(TAG,
                  "onPlaying() in state {}, in listener for player {}, current player {}, calling stopPlayback",
                  playbackSession.stateMachine,
                  listenedPlayer,
                  playbackSession.player)
            // Stops the listened player, which may already differ from the current player, again.
            listenedPlayer.stopPlayback2()
        }

        override fun onFinished() {
            EventLogger.getInstance()
               .logInfo(TAG,
                  "in state {}, in listener for player {}, current player {}, playback stopped",
                  playbackSession.stateMachine,
                  listenedPlayer,
                  playbackSession.player)
            // Completion here lets the restart in startPlayback proceed.
            emitter.onCompleted()
        }

        override fun onMetadata(module: String?,
                             argString: String?,
                             argLong: Long) {
            EventLogger.getInstance()
               .logDebug(TAG,
                  "onError {}({}) in state {}, in listener for player {}, current player {}",
                  module,
                  java.lang.Long.toHexString(argLong),
                  playbackSession.stateMachine,
                  listenedPlayer,
                  playbackSession.player)
            // A metadata event also ends the wait, just as onFinished does.
            emitter.onCompleted()
        }
    }

    /**
     * The session's [PlayerListener] for [player], for callers outside the session (TaskCallback
     * kind 0 attaches it before the player prepares).
     */
    class PlayerListenerAdapter(session: PlaybackSession, player: PlayerController, emitter: Emitter<*>) : PlayerEventListener() {
        /**
         * Forwards each of the three events to an inner PlayerListener bound to session.
         */
        private val listener = session.PlayerListener(player, emitter)

        override fun onResume() = listener.onResume()

        override fun onFinished() = listener.onFinished()

        override fun onMetadata(module: String?, argString: String?, argLong: Long) = listener.onMetadata(module, argString, argLong)
    }

    /** Loads the session for [params] again ([loadSession] with no follow-up step when [policy] is null). */
    fun retrieveSession(context: Context, params: SessionParams, updateMetadata: Boolean, policy: Action?) =
        loadSession(context, params, updateMetadata, policy ?: Action {})

    /**
     * Values parsed from a playback URI. seekPosition stays mutable after parsing.
     */
    class SessionParams constructor(val mediaType: MEDIA_TYPE?,
                                    val id: String?,
                                    val isCatchup: Boolean,
                                    var seekPosition: Int,
                                    val uri: Uri,
                                    @JvmField val alternateMediaId: String) {

        // Every field except uri is compared, so two URIs that differ only in other query
        // parameters match. A null other never matches.
        fun matches(other: SessionParams?): Boolean {
            return other != null
                   && mediaType === other.mediaType
                   && id == other.id
                   && seekPosition == other.seekPosition
                   && isCatchup == other.isCatchup
                   && alternateMediaId == other.alternateMediaId
        }

        companion object {

            @JvmStatic
            fun fromUri(uri: Uri): SessionParams {
                val typeString = uri.getQueryParameter("mediaType")
                // MEDIA_TYPE.valueOf throws IllegalArgumentException for an unknown name; a
                // missing mediaType gives null.
                val type = if (typeString != null) MEDIA_TYPE.valueOf(typeString) else null
                val id = uri.getQueryParameter("id")

                // A missing or non-integer value leaves 0 ("abc" gives 0, "-1" gives -1), because
                // parseInt(null) throws and the exception is caught.
                val positionStr = uri.getQueryParameter("seekPosition")
                var position = 0
                try {
                    position = java.lang.Integer.parseInt(positionStr)
                } catch (ex: Exception) {
                }

                // Only a case-insensitive "true" parses as true; a missing value gives false.
                val isCatchup = java.lang.Boolean.parseBoolean(uri.getQueryParameter("isCatchup"))
                // A missing alternate id becomes "", so matches compares two non-null strings.
                val alternateId = uri.getQueryParameter("alternate_media_id") ?: ""

                val params = SessionParams(type,
                                           id,
                                           isCatchup,
                                           position,
                                           uri,
                                           alternateId)

                EventLogger.getInstance()
                   .logInfo(TAG,
                      "URI parsed: mediaType == {}, ID == {}, starting position == {} is catchup == {}, uri == {}",
                      type,
                      id,
                      params.seekPosition,
                      isCatchup,
                      uri)

                return params
            }
        }
    }

    /**
     * Exposes this session to the blackout controller.
     */
    inner class BlackoutRangeListener : BlackoutController.BlackoutOwner { override val playbackSession get() = this@PlaybackSession }

    inner class BlackoutOverlayListener : BlackoutController.BlackoutOverlayHost { override val playbackSession get() = this@PlaybackSession
        /**
         * Fills the overlay: view.argument is both the text shown and the image URL. The text size
         * is enlarged only for the MAIN session on TV, and the color depends on the device kind.
         * The image is fit-centred, and an empty URL shows the size-specific default image. Then a
         * playing player is paused, the end reason is recorded, and the overlay task is posted.
         */
        override fun bindBlackoutView(view: BlackoutOverlayView) {
            val isSecondary = sessionType !== MediaSessionType.MAIN
            val isTv = AppManager.isTvDevice

            val textViewHolder = view.textView
            val imageUrl = view.argument

            textViewHolder?.let {
                it.text = imageUrl
                it.gravity = Gravity.CENTER
                if (!isSecondary && isTv) {
                    it.setTextSize(view.resources.getDimension(R.dimen.blackout_overlay_text_size))
                }

                val color: Int

                if (isTv) {
                    color = view.resources.getColor(R.color.white)
                } else {
                    color = view.resources.getColor(R.color.tv_white)
                }

                it.setTextColor(color)
            }

            view.imageView?.let {
                val hierarchy = it.hierarchy
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER

                val defaultImageId = if (isSecondary) {
                    R.drawable.blackout_default_image
                } else {
                    R.drawable.blackout_default_image_1080
                }

                // With a URL, the default image is shown only if loading fails.
                if (imageUrl.isNotEmpty()) {
                    hierarchy.setFailureImage(defaultImageId)
                    it.setImageURI(imageUrl)
                } else {
                    it.setImageResource(defaultImageId)
                }
            }

            // Requires a current player.
            player!!.let { player ->
                val state = player.mediaPlayer
                val handler = player.handler

                // only while content is playing now
                if (state != null && state.getPlayerState() == PlayerState.PLAY) {
                    // PlayerTask kind 0 is posted first and handlePaused runs directly, both only
                    // when the engine is in PLAY.
                    handler.post(PlayerTask(player,
                                            0))
                    player.handlePaused()
                }

                EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "blackout_restrictions")

                EventLogger.getInstance()
                   .logDebug("h",
                      "start black out in " + player.playbackTag)
                // Posted to the same handler after the PlayerTask, so it runs after that task.
                handler.post(BlackoutOverlayTask(1, player, view))
            }
        }
    }

    /**
     * Temporary listener that removes itself from the session. It does so when the player is
     * playing while the callback reports it is blocked, or when the session ends unless it has
     * both a program and a recording with catch-up disabled.
     */
    inner class CatchupSessionListener : SessionListener {
        override fun onProgramChanged(adBreak: EpgChannel,
                                      listener: MediaSessionType,
                                      svodEventNotHandled: Boolean) = Unit

        override fun onPositionChanged(pos: Long) {
            // Requires a current player on every position update.
            val state = player!!.mediaPlayer
            if (state != null && state.getPlayerState() == PlayerState.PLAY) {
                val callback = playbackCallback
                if (callback != null && callback.isBlocked) {
                    pendingListener?.let {
                        removeListener(it)
                        pendingListener = null
                    }
                }
            }
        }

        override fun onStateChanged(stats: MediaSessionStats) = Unit

        override fun onMetadataChanged(adBreak: AdBreak, stats: MediaSessionStats) = Unit

        override fun onDataReceived(cues: ByteArray) = Unit

        override fun onTracksChanged(videoCaps: List<AudioCapabilities>,
                                     audioCaps: AudioCapabilities) = Unit

        /**
         * A null program or recording removes the listener, and so does a program with catch-up
         * enabled. Only a present program with catch-up disabled and a present recording keep it
         * registered.
         */
        override fun onSessionEnded() {
            val program = session!!.getProgram()
            val recording = session!!.getRecording()
            if (program == null || recording == null || program.is_catchup_enabled) {
                pendingListener?.let {
                    removeListener(it)
                    pendingListener = null
                }
            }
        }

        override fun onPlaybackStarted() = Unit

        override fun onPlaybackStopped() = Unit

        override fun onPlaybackPaused() = Unit

        override fun onError() = Unit

        override fun onBufferingStarted() = Unit

        override fun onBufferProgress(current: Long, size: Long) = Unit
    }

    /** True while a loaded session cannot seek: pause, rewind and fast-forward are blocked then. */
    fun isPlaybackControlRestricted(): Boolean = session?.isSeekable() == false

    /** The loaded session, for the Java readers that ask for it by getter. */
    fun getSession(): PlaybackSessionModel? = session

    /** The player's recent connection records (its debug logs), for the buffering log. */
    fun getConnectionRecords(): String = debugInfo

    /** True while the loaded session plays a live channel. */
    fun isLive(): Boolean = session?.mediaType == MEDIA_TYPE.LIVE

    /** The airing the live channel is at by this session's playback clock. */
    val programTracker: ProgramTracker = ProgramTracker()

    /** Hands what the player measured so far to the media stats of the event log. */
    val statsReporter: StatsReporter = StatsReporter()

    /**
     * Finds the live airing at this session's playback clock and the offset into it.
     */
    inner class ProgramTracker {
        /** The channel's airing at the playback clock; null off live or when the guide has none. */
        val program: ProgramData?
            get() {
                val channelId = session?.content?.channelId
                // Off live, or with an empty channel id, no lookup is made.
                if (!isLive() || ValueUtils.isEmpty(channelId)) return null
                return AppManager.sessionHelper.epgService.database
                    .getProgramsByChannelId(channelId!!, PlaybackClock.getCurrentTimestamp(this@PlaybackSession), false)
            }

        /** Seconds into [program], -1 without one. */
        val position: Long
            get() = positionFor(program)

        /** Seconds from the airing's start to the playback clock; -1 when the clock is outside it. */
        fun positionFor(airing: ProgramData?): Long {
            if (airing == null) return -1L
            val now = PlaybackClock.getCurrentTimestamp(this@PlaybackSession)
            // The start is inclusive and the end exclusive. With start 1000 and end 4600, now 1600
            // gives 600 and now 4600 gives -1.
            return if (airing.start_time <= now && now < airing.end_time) now - airing.start_time else -1L
        }
    }

    inner class StatsReporter {
        fun flush() {
            // Does nothing without a player or when the player has no stats.
            val stats = player?.stats ?: return
            EventLogger.getInstance().mediaStats.update(stats)
        }
    }

    /**
     * Ends this session: pending fetches and authorizations are cancelled, the player and the
     * blackout checks are stopped, and the media session is released.
     */
    fun release() {
        // Set first, so results arriving after this point fail shouldStoreSession. The media
        // session is released last, after the subscriptions, the blackout checks and the player
        // have stopped.
        released = true
        authSubscription?.unsubscribe()
        playerSubscription?.unsubscribe()
        interopSubscription?.unsubscribe()
        blackoutManager.stop()
        player?.stopPlayback2()
        mediaSession.release()
    }

    companion object {
        /**
         * Sentinel for seekTime, and also its initial value.
         */
        const val INVALID_SEEK_TIME: Long = -1
        private const val TAG = "MediaSession"

        @JvmStatic
        fun createBasicConfiguration(session: PlaybackSession): PlaybackConfiguration {
            val origin = session.configuration.origin
            val configuration = PlaybackConfiguration()
            configuration.autoPlay = false
            configuration.startOverEnabled = false
            configuration.showOverlay = false
            configuration.resumeEnabled = false
            configuration.trackHistory = false
            configuration.origin = origin
            configuration.originDetails = session.configuration.originDetails
            configuration.switchingChannel = true
            configuration.silentStart = true
            return configuration
        }
    }
}

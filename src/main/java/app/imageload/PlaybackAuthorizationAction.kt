/*
 * Completes two kinds of asynchronous result in one Action1, and id selects which one. For id 0
 * the value pairs stream info with a session authorization. A preempted result is dropped.
 * Otherwise a Completable either switches an ongoing catchup recording to live, or builds the view
 * and the player for the media type and starts a PlaybackStartEmitter. For any other id a
 * ResumableContent either restarts playback at the saved position through PlaybackHelper or falls
 * back to a recording task, possibly behind a start-over-expired alert.
 */
package app.imageload

import mediasession.PlaybackSession
import android.util.TimingLogger
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import alert.SimpleAlert
import rx.functions.Action0
import rx.functions.Action1
import app.player.BasePlayer
import app.player.ClearBlackoutOnDismiss
import app.tv.playback.PlaybackRequest
import app.player.StartOverHelper as StartoverDialogState
import app.playback2.FrameLayoutHolder
import app.playback3.CatchupPlaybackController as CatchupPlayback
import app.playback3.LivePlayback
import app.playback3.RecordingPlayback
import app.playback3.VodPlayback
import playback.PlaybackSession as MediaSessionParams
import app.media.PlayableMedia as StreamInfo
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.data.ResumableContent
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.media.session.authorization.SessionAuthorization
import com.symerex.client.connect.core.recording.RecordingTaskAction
import com.symerex.client.connect.tv.MediaResumer
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.mediaengine.ViewMode
import rx.Completable
import rx.Emitter
import rx.Observable
import rx.internal.operators.OnSubscribeCreate

/**
 * The four untyped constructor values are cast in call according to id. Id 0 needs a
 * PlaybackSession, session params, a TimingLogger and an Action0; any other id needs a
 * MediaResumer, a UserExperienceModel, ContentData and a channel id string. A wrong type throws
 * ClassCastException.
 */
class PlaybackAuthorizationAction(val host: Any?, val request: Any?, val detail: Any?, val extra: Any?, val id: Int)
    : Action1<Any?> {
    override fun call(value: Any?) {
        when (id) {
            0 -> {
                val session = host as PlaybackSession
                val params = request as MediaSessionParams
                val timingLogger = detail as TimingLogger?
                val onComplete = extra as Action0?
                val pair = value as Pair<*, *>
                // The pending authorization is cleared before any branch is taken, so a preempted
                // result also leaves nothing pending.
                session.pendingAuthorization = null
                val streamInfo = pair.first as StreamInfo
                val authorization = pair.second as SessionAuthorization
                // Preemption is checked only for MAIN sessions. A newer request, or any state
                // other than AUTHORIZING_PLAYBACK, discards this result and releases its stream
                // session manager if there is one, since no player is created for it here.
                if (!session.isCurrentRequest(params) && session.sessionType == MediaSessionType.MAIN) {
                    EventLogger.getInstance().logWarn("MediaSession", "another playback session started, preempted!")
                    authorization.streamSessionManager?.release()
                } else if (session.stateMachine.state != State.AUTHORIZING_PLAYBACK && session.sessionType == MediaSessionType.MAIN) {
                    EventLogger.getInstance().logWarn("MediaSession", "state is not AUTHORIZING_PLAYBACK, preempted!")
                    authorization.streamSessionManager?.release()
                } else {
                    // A split is added only when a timing logger was supplied, and the notifier
                    // hears of the authorization before any player exists.
                    timingLogger?.addSplit("playback authorized")
                    session.playbackNotifier.onAuthorized()
                    val startTime = streamInfo.startTime
                    EventLogger.getInstance().logInfo("MediaSession", "creating {} player", params.mediaType)
                    // The live switch, the view changes and the player creation in this block run
                    // at once. Only the start emitter is deferred until the subscribe at the end
                    // of call.
                    val playback: Completable = run playback@{
                        // The live switch is considered only for catchup recordings, and
                        // configuration.disableLiveSwitch turns it off.
                        if (!session.configuration.disableLiveSwitch && params.mediaType == MEDIA_TYPE.RECORDING && params.catchupPlayback) {
                            val recording = params.getRecording()
                            val channelId = recording.channel_id
                            // An unknown channel id throws from call itself, not through the
                            // Completable.
                            val channel = AppManager.sessionHelper.epgService.getChannel(channelId)
                                ?: throw IllegalArgumentException("Channel id ($channelId) is not valid.")
                            val programContent = params.programContent
                            val callbacks = session.sessionCallbacks
                            // an ongoing recording that starts inside the timeshift window is played live instead
                            if (startTime >= Math.max(if (channel == callbacks.channel) callbacks.startTime else -1L,
                                    session.sessionCallbacks.getTimeshiftStart(channel))
                                && "ongoing".equals(recording.recording_status, ignoreCase = true) && programContent != null
                                && programContent.isLive()
                            ) {
                                // For example, a timeshift start of 1_000 with a different
                                // sessionCallbacks channel gives a floor of 1_000, so a start time
                                // of 1_500 on an ongoing live recording takes this path. The state
                                // becomes STOPPED and the authorization is released before
                                // switchToLive, and no player is created.
                                session.stateMachine.updateState(State.STOPPED, true)
                                authorization.streamSessionManager?.release()
                                val program = programContent.program
                                EventLogger.getInstance().logDebug("MediaSession", "Switching to live")
                                session.switchToLive(program, startTime)
                                return@playback Completable.complete()
                            }
                        }
                        // Events still queued on the outgoing player are cleared while the list's
                        // own monitor is held.
                        val previousPlayer = session.player
                        if (previousPlayer != null) {
                            synchronized(previousPlayer.queuedEvents) {
                                previousPlayer.queuedEvents.clear()
                            }
                        }
                        // The container's target decides the path. A FrameLayout together with an
                        // activity still present in activityRef gets the on-screen path; otherwise
                        // a Surface is required.
                        val activity = session.activityRef.get()
                        val container = session.videoContainer
                        val layout = container?.target as? FrameLayout
                        val surface = container?.target as? Surface
                        if (activity != null && layout != null) {
                            val streamSessionManager = authorization.streamSessionManager
                            val token = authorization.token
                            // A VideoView is added only for a FrameLayoutHolder container; other
                            // containers with a FrameLayout target still get a player but no new
                            // view.
                            if (container is FrameLayoutHolder) {
                                val group: ViewGroup? = container.target as? FrameLayout
                                if (group != null) {
                                    // Earlier children are removed so the group holds only the new
                                    // VideoView.
                                    if (group.childCount > 0) {
                                        group.removeAllViews()
                                    }
                                    val videoView = VideoView(activity)
                                    // Overlay sessions put their surface above the other surfaces
                                    // in the window and use the FILL view mode.
                                    if (session.sessionType.isOverlay()) {
                                        videoView.surfaceView.setZOrderMediaOverlay(true)
                                        videoView.setViewMode(ViewMode.FILL)
                                    }
                                    videoView.visibility = View.VISIBLE
                                    videoView.tag = "VideoView"
                                    group.addView(videoView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                                }
                            }
                            // the player type follows the media type of the session
                            val player: BasePlayer? = when (session.session.mediaType.ordinal) {
                                // Media type ordinal 0 picks the live player and ordinal 1 the VOD
                                // player. Ordinal 2 picks catchup or plain recording playback from
                                // catchupPlayback. Any other ordinal yields null, which becomes
                                // the error below.
                                0 -> LivePlayback(session, activity.applicationContext, activity, streamInfo, streamSessionManager, token)
                                1 -> VodPlayback(session, activity.applicationContext, activity, streamInfo, streamSessionManager, token)
                                2 -> if (session.session.catchupPlayback) {
                                    CatchupPlayback(session, activity.applicationContext, activity, streamInfo, streamSessionManager, token)
                                } else {
                                    RecordingPlayback(session, activity.applicationContext, activity, streamInfo, streamSessionManager, token)
                                }
                                else -> null
                            }
                            // A created player takes its initial position and start state from the
                            // stream's configuration.
                            if (player != null) {
                                val configuration = streamInfo.configuration
                                player.startPosition = configuration.startPosition
                                player.startState = configuration.startState
                            }
                            // session.player is overwritten even with null, so a failed creation
                            // leaves the session with no player.
                            session.player = player
                        } else {
                            // With no usable FrameLayout path and no Surface there is nothing to
                            // render to, and the Completable fails.
                            if (surface == null) {
                                return@playback Completable.error(IllegalStateException("Expected either an activity and framelayout container or a surface"))
                            }
                            val context = session.appContext
                            val streamSessionManager = authorization.streamSessionManager
                            val token = authorization.token
                            // This path passes a null activity to the player constructors and uses
                            // the application context of session.appContext.
                            val appContext = context.applicationContext
                            val player: BasePlayer? = when (session.session.mediaType.ordinal) {
                                0 -> LivePlayback(session, appContext, null, streamInfo, streamSessionManager, token)
                                1 -> VodPlayback(session, appContext, null, streamInfo, streamSessionManager, token)
                                2 -> if (session.session.catchupPlayback) {
                                    CatchupPlayback(session, appContext, null, streamInfo, streamSessionManager, token)
                                } else {
                                    RecordingPlayback(session, appContext, null, streamInfo, streamSessionManager, token)
                                }
                                else -> null
                            }
                            if (player != null) {
                                val configuration = streamInfo.configuration
                                player.startPosition = configuration.startPosition
                                player.startState = configuration.startState
                            }
                            session.player = player
                        }
                        // Re-reads the player just assigned on either path; null means no player
                        // class matched the media type.
                        val player = session.player
                        if (player == null) {
                            Completable.error(IllegalStateException("Could not create player"))
                        } else {
                            // The listener is attached and the state moved to STARTING_PLAYBACK
                            // before the start emitter is subscribed.
                            player.setListener(session.playerListener)
                            EventLogger.getInstance().logInfo("MediaSession", "created player {}, starting playback", session.player)
                            val startLogger = session.configuration.timingLogger
                            session.stateMachine.updateState(State.STARTING_PLAYBACK, true)
                            // The emitter is wrapped with OnSubscribeCreate in NONE backpressure
                            // mode, so it runs once per subscription. The Completable ignores any
                            // emitted items and reacts only to completion or error. Its timing
                            // logger comes from session.configuration, not from the timingLogger
                            // passed in.
                            val startEmitter = PlaybackStartEmitter(session, session.player, startLogger, startTime, authorization)
                            Completable.fromObservable(Observable.unsafeCreate(OnSubscribeCreate(startEmitter as rx.functions.Action1<Emitter<Any?>>, Emitter.BackpressureMode.NONE)))
                                .doOnCompleted(TimingLogAction(startLogger, 1))
                        }
                    }
                    // This subscribe triggers the deferred start. DispatchAction(1, ...) runs on
                    // completion before onComplete, and onComplete is passed to subscribe together
                    // with session.mainExecutor.
                    playback.doOnCompleted(DispatchAction(1, session, timingLogger)).subscribe(onComplete, session.mainExecutor)
                }
            }

            else -> {
                // Any id other than 0 lands here, and the value is treated as a ResumableContent.
                val resumer = host as MediaResumer
                val model = request as UserExperienceModel
                val content = detail as ContentData?
                val channelId = extra as String?
                val resumable = value as ResumableContent
                // A resumable item restarts from the model's saved position. Anything else goes
                // through a RecordingTaskAction for the channel and the content.
                val canResume = resumable.canResume
                val type = resumable.type
                if (canResume) {
                    val catchup = ResumableContent.Type.CATCHUP == type
                    val live = UserExperienceModel.Mode.LIVE_MODE == model.mode
                    val position = model.position
                    val playbackRequest = PlaybackRequest(content)
                    // The position is divided by 1000, so 125_400 becomes a start position of 125.
                    playbackRequest.startPosition = position / 1000L
                    playbackRequest.isResume = true
                    // Catchup is set only for a CATCHUP item outside LIVE_MODE, so in live mode
                    // even a catchup item is requested live. Start-over is always off for a
                    // resume.
                    playbackRequest.isCatchup = catchup && !live
                    playbackRequest.isLive = live
                    playbackRequest.isStartOver = false
                    PlaybackHelper(resumer.contentHost, resumer.menuHost).startPlayback(playbackRequest)
                } else {
                    // The task is built before the type is checked, so the parked path and the
                    // immediate path share one instance.
                    val recordingTask = RecordingTaskAction(2, resumer, channelId, content)
                    // An expired start-over does not run the task here; it parks it in
                    // StartoverDialogState.pendingAction. When expiredDialogShown is already set,
                    // no alert is shown and the task stays parked.
                    if (type == ResumableContent.Type.STARTOVER && !canResume) {
                        StartoverDialogState.pendingAction = recordingTask
                        if (!StartoverDialogState.expiredDialogShown) {
                            // A single-button alert whose positive action is empty; closing it
                            // goes through ClearBlackoutOnDismiss.
                            val builder = SimpleAlert.Builder()
                            builder.titleRes = R.string.startover_expired_title
                            builder.messageRes = R.string.startover_expired_message
                            builder.positiveButtonRes = R.string.ok
                            builder.singleButton()
                            builder.onPositive = Runnable {} // the dismissal (ClearBlackoutOnDismiss) runs pendingAction
                            builder.onDismiss = ClearBlackoutOnDismiss()
                            builder.show()
                        }
                    } else {
                        // Every other item that cannot resume runs the recording task at once.
                        recordingTask.call()
                    }
                }
            }
        }
    }
}

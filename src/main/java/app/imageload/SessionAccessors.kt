/*
 * Top-level extension properties and functions that give the members of two different
 * PlaybackSession types, BasePlayer and a few core types the names the playback callbacks use.
 * Each one reads, writes or calls only the member it maps to and keeps no state of its own. The
 * accessors on the nullable playback.PlaybackSession and BasePlayer receivers unwrap with !!,
 * while those on mediasession.PlaybackSession take a non-null receiver.
 */
package app.imageload

import app.player.BasePlayer
import playback.PlaybackSession

// The media session callbacks act on the session's model and player, which a playing session
// always holds (the session sets both before it reports any state): reading them while either is
// missing is a fault, and throws as a non-null assertion would.

val PlaybackSession?.mediaType get() = this!!.mediaType
/**
 * The nullable receiver lets callers that hold a PlaybackSession? reach these members without
 * their own null check.
 */
val PlaybackSession?.content get() = this!!.content
val PlaybackSession?.programContent get() = this!!.programContent
val PlaybackSession?.recordingContent get() = this!!.recordingContent
val PlaybackSession?.catchupPlayback get() = this!!.catchupPlayback
fun PlaybackSession?.getRecording() = this!!.getRecording()

val BasePlayer?.handler get() = this!!.handler
val BasePlayer?.isPaused get() = this!!.isPaused
val BasePlayer?.mediaPlayer get() = this!!.mediaPlayer
/**
 * Reads the player's mediaTime2 property.
 */
fun BasePlayer?.getMediaTime2() = this!!.mediaTime2
/**
 * Passes the value to seek unchanged.
 */
fun BasePlayer?.seek2(seconds: Long) = this!!.seek(seconds)

/** The session's state machine, under the name the player callbacks give it. */
val mediasession.PlaybackSession.sessionStateManager get() = stateMachine
/**
 * Reads the state machine's current state.
 */
fun SessionStateManager.getState() = state

// The playback start (PlaybackAuthorizationAction) names these session members by their roles.

/** The running authorization of the session's stream. */
var mediasession.PlaybackSession.pendingAuthorization
    get() = authSubscription
    set(value) { authSubscription = value }

/** Whether [model] is still the session's current request. */
fun mediasession.PlaybackSession.isCurrentRequest(model: PlaybackSession?) = isSameSession(model)

/** The player listener that reports the player's events to the session. */
val mediasession.PlaybackSession.playbackNotifier get() = notificationManager
/**
 * playerListener and playbackNotifier both return the same notificationManager object.
 */
val mediasession.PlaybackSession.playerListener get() = notificationManager
/**
 * Returns the session's view.
 */
val mediasession.PlaybackSession.videoContainer get() = view
/**
 * Adds the listener; listeners added earlier stay registered.
 */
fun BasePlayer.setListener(listener: app.player.EmptyPlayerListener) = addListener(listener)

/** The events the player still has to deliver to its listeners. */
val BasePlayer.queuedEvents get() = listeners

/** The token the stream's requests carry. */
val com.symerex.client.connect.core.media.session.authorization.SessionAuthorization.token get() = urlSalt

/** A preview (PIP) or recent session, drawn over the main one. */
fun com.symerex.client.connect.core.media.constants.MediaSessionType.isOverlay() = isSecondary()

/** Where the resumed content starts (ms). */
val com.symerex.client.connect.core.media.UserExperienceModel.position get() = startTime

// The media session callbacks (MediaSessionCallback) name these by their roles.

/** The options the session plays with. */
val mediasession.PlaybackSession.playbackOptions get() = configuration
/**
 * Writes go straight into the configuration object, so every holder of that configuration sees the
 * change.
 */
var com.symerex.client.connect.core.media.params.PlaybackConfiguration.autoResumeEnabled
    get() = autoResume
    set(value) { autoResume = value }

/** The request the session starts next (its parsed parameters). */
val mediasession.PlaybackSession.pendingStart get() = params!!
/**
 * Reads and writes SessionParams.seekPosition in place.
 */
var mediasession.PlaybackSession.SessionParams.seekPositionSeconds
    get() = seekPosition
    set(value) { seekPosition = value }

/** The program of the session's content (the live program a recording or catch-up switches to). */
fun PlaybackSession?.getRecording2() = this!!.getProgramData()

/** The stop of [player], done once it reports stopped or failed. */
fun mediasession.PlaybackSession.getPlaybackObservable(player: BasePlayer?) = createPlayerObservable(player!!)

/** The channel the content plays on. */
val com.symerex.client.connect.core.datasources.ContentData.channel get() = epgChannel

/** What tracks the live channel's timeshift window for the session. */
typealias ImageLoadCallbacks = TimeshiftTracker

/** Where the session reports the channel it plays (blackout checks follow it). */
val mediasession.PlaybackSession.statusSink get() = blackoutManager
/**
 * Calls start with the channel on every update; a null channel is passed to start unchanged.
 */
fun com.symerex.client.connect.core.media.blackout.BlackoutController.updateChannel(
    channel: com.symerex.client.connect.core.epg.EpgChannel?
) = start(channel)

/** The activity the session plays in (SessionStateManager reads error texts through it). */
val mediasession.PlaybackSession.context get() = activityRef
/**
 * Reads the controller's blackoutActive flag.
 */
fun com.symerex.client.connect.core.media.blackout.BlackoutController.isActive() = blackoutActive

/*
 * Bridges a media controller's playback-state callbacks to a CompletableEmitter, completing it
 * once the session's own state machine reaches STOPPED.
 */
package com.symerex.client.connect.core.media.session

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.log.EventLogger
import mediasession.PlaybackSession
import rx.CompletableEmitter

/**
 * Completes the [completer] when the session transitions into the [State.STOPPED] state.
 */
class PlaybackStateCallback(
    private val session: PlaybackSession,
    private val completer: CompletableEmitter) : MediaControllerCompat.Callback() {

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        val androidState = playbackState?.state
        EventLogger.getInstance().logDebug(MediaSessionFactory::class.java.simpleName, "playback state changed, android session state == {}, internal session state == {}", androidState, session.stateMachine.state.name)
        // The decision uses the internal state machine; the Android state is only logged, so a
        // null playbackState still triggers the check.
        if (session.stateMachine.state == State.STOPPED) {
            EventLogger.getInstance().logDebug(MediaSessionFactory::class.java.simpleName, "session in stopped state, call onCompleted")
            // Unregisters before completing, so later state changes cannot signal the emitter
            // again.
            session.mediaController.unregisterCallback(this)
            completer.onCompleted()
        }
    }
}

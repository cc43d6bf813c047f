/*
 * An RxJava 1 emitter action that starts the given player and reports one outcome. Each call
 * registers a listener and then starts playback. The first resume completes the emitter, and the
 * first metadata event fails it with a MediaException; in both cases the listener removes itself
 * first.
 */
package app.imageload

import android.util.TimingLogger
import app.player.BasePlayer
import app.player.EmptyPlayerListener
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.session.authorization.SessionAuthorization
import com.symerex.client.mediaengine.MediaException
import mediasession.PlaybackSession
import rx.Emitter
import rx.functions.Action1

/**
 * Starts the session's new [player] when subscribed (from the program start [startTime] the stream info gives, under
 * [authorization]): completes once the player plays, fails with the player's error.
 */
class PlaybackStartEmitter(
    val session: PlaybackSession,
    val player: BasePlayer?,
    val logger: TimingLogger?,
    val startTime: Long,
    val authorization: SessionAuthorization
) : Action1<Emitter<Any?>> {

    override fun call(emitter: Emitter<Any?>) {
        // A null player throws NullPointerException here, before any listener is added.
        val started = player!!
        // The listener is added before startPlayback, so a resume that fires right away is not
        // missed.
        started.addListener(object : EmptyPlayerListener() {
            override fun onResume() {
                // Removing the listener first keeps a later resume or metadata event from sending
                // a second terminal event.
                started.removeListener(this)
                logger?.addSplit("playback started")
                EventLogger.getInstance().logInfo("MediaSession", "player {} playing (program start {})", started, startTime)
                emitter.onCompleted()
            }

            override fun onMetadata(key: String?, value: String?, time: Long) {
                started.removeListener(this)
                // The error carries the event time and the key, or the value when the key is null.
                emitter.onError(MediaException(time, key ?: value))
            }
        })
        // Plays from the player's own start position at normal speed (1f); the startTime field is
        // used only in the log line.
        started.startPlayback(started.startPosition, 1f)
    }
}

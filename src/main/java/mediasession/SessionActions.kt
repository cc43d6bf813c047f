/*
 * Callbacks that continue a live session's start: one fetches the session model under a condition,
 * the other starts its playback.
 */
package mediasession

import android.util.TimingLogger
import functions.Action

/**
 * Runs once playback of the locally built live session started: fetches the full session model (no new metadata),
 * unless a newer request has replaced its params: that fetch's model would be dropped, and it would cancel the newer one's.
 */
class SessionStartAction(val kind: Int, val session: PlaybackSession, val params: PlaybackSession.SessionParams) : Action {
    override fun call() {
        // The fetch runs only while the captured params still match the session's current ones;
        // the trailing empty Action adds no completion step.
        if (params.matches(session.params)) session.loadSession(session.appContext, params, false, Action {})
    }
}

/** Runs once the fetched session model is stored: starts its playback. */
class SessionLoadedAction(val kind: Int, val session: PlaybackSession, val logger: TimingLogger?) : Action {
    override fun call() {
        session.startPlayback(logger, false, null)
    }
}

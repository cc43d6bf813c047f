/*
 * Holds the shared lists of open playback sessions and their listeners, finds a session by its
 * media session token, and stops every session as one Completable. stopAllSessions relies on
 * PlaybackStateCallback to finish each session's part, and SessionHandleImpl removes released
 * sessions from the same list.
 */
package com.symerex.client.connect.core.media.session

import android.support.v4.media.session.MediaSessionCompat
import com.symerex.client.connect.core.device.ResetTask
import com.symerex.client.connect.core.lifecycle.SessionManager
import mediasession.PlaybackSession
import rx.Completable
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList

object MediaSessionFactory {

    @JvmStatic
    fun findSession(token: MediaSessionCompat.Token): PlaybackSession? {
        // Iterates a copy, so a session removed from the shared list meanwhile cannot disturb the
        // loop.
        for (session in ArrayList(sessions)) {
            if (session.mediaSession.sessionToken == token) {
                return session
            }
        }

        return null
    }

    @JvmField
    val sessions = ArrayList<PlaybackSession>()

    @JvmStatic
    fun stopAllSessions(): Completable {
        // After ResetTask runs, each session listed at that moment has its notifications released
        // and is told to stop. The result completes, on the main thread, only when every session
        // reports STOPPED.
        return Completable.fromAction(ResetTask(2))
            .andThen(Observable.from(ArrayList(sessions)))
            .flatMapCompletable { session ->
                session.notificationManager.release()
                SessionManager.getInstance().forceNewSession = false
                Completable.fromEmitter { emitter ->
                    // Completes once the session reports STOPPED (at once when it already has).
                    if (session.stateMachine.state == State.STOPPED) {
                        emitter.onCompleted()
                    } else {
                        // Registers the callback before sending stop, so the STOPPED transition
                        // cannot be missed.
                        session.mediaController.registerCallback(PlaybackStateCallback(session, emitter), null)
                        session.mediaController.transportControls.stop()
                    }
                }
            }
            .toCompletable()
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    interface SessionHandle {

        val session: PlaybackSession

        fun release()
    }

    interface SessionListener {

        fun onSessionAdded(session: PlaybackSession)

        fun onSessionRemoved(session: PlaybackSession)
    }

    @JvmField
    val listeners = ArrayList<SessionListener>()

}

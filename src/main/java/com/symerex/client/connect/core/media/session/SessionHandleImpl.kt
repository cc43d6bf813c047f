/*
 * Releases a playback session, removes it from MediaSessionFactory's shared list, then tells each
 * listener it was removed.
 */
package com.symerex.client.connect.core.media.session

import com.symerex.client.connect.core.log.EventLogger
import mediasession.PlaybackSession

class SessionHandleImpl(override val session: PlaybackSession) : MediaSessionFactory.SessionHandle {

    override fun release() {
        session.release()
        val sessions = MediaSessionFactory.sessions
        // Removal happens before listeners run, so they already see the session gone from
        // sessions.
        sessions.remove(session)
        EventLogger.getInstance().logDebug("MediaSessionFactory",
            "session " + session + " removed, type " + session.sessionType + ". Now size= " + sessions.size)
        for (listener in MediaSessionFactory.listeners) {
            listener.onSessionRemoved(session)
        }
    }

}

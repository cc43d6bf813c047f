/*
 * Delegates to MediaUtils.getLiveStartPosition with the session and adds no logic of its own.
 */
package mediaplayback

import app.playback.MediaUtils
import mediasession.PlaybackSession

/** The playback clock of a session: the absolute time (epoch seconds) of what is playing now. */
object PlaybackClock {
    @JvmStatic
    fun getCurrentTimestamp(session: PlaybackSession): Long = MediaUtils.getLiveStartPosition(session)
}

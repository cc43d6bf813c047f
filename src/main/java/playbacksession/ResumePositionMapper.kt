/*
 * Acts as an RxJava 1 Func1 on the reloaded content. It fills a PlaybackTiming and turns it into a
 * URI through PlaybackAccess.createPlaybackUri. A null reload falls back to the content given at
 * construction.
 */
package playbacksession

import android.net.Uri
import app.playback.PlaybackAccess
import app.player.PlaybackTiming
import com.symerex.client.connect.core.datasources.ContentData
import rx.functions.Func1

/**
 * Maps the reloaded content of a session that comes back to the foreground to the URI that
 * resumes it: a program still airing goes back to the point reached in it when start-over allows
 * (to the live edge otherwise), an ended one with catch-up to that point, anything else to the
 * player's position.
 *
 * @param positionSeconds the player's position when it stopped
 * @param liveOffset seconds into the airing the session was at, -1 when unknown
 * @param startOverPosition the session's live position (epoch seconds), -1 when unknown
 */
class ResumePositionMapper(private val content: ContentData, private val positionSeconds: Int,
                           private val liveOffset: Long, private val startOverPosition: Long) : Func1<Any?, Uri> {

    override fun call(reloaded: Any?): Uri {
        // A non-null value that is not ContentData throws ClassCastException here.
        val data = reloaded as ContentData? ?: content
        val timing = PlaybackTiming(data)
        // This is the default start for every case; only a program with a known offset replaces
        // it.
        timing.startPosition = positionSeconds.toLong()
        if (data.type == ContentData.Type.PROGRAM) {
            val start = data.startTime
            // Example: with liveOffset -1, startTime 1000 and startOverPosition 1300 the offset is
            // 300; with startOverPosition 900 it is -1. A known liveOffset always wins.
            val offset = when {
                liveOffset >= 0 -> liveOffset
                start > 0 && startOverPosition >= start -> startOverPosition - start
                else -> -1L
            }
            // An airing program counts as loaded (played from a point in it) only with an offset
            // and start-over; an ended one resumes at the offset when there is one.
            timing.loaded = !data.isLive || (offset >= 0 && data.isStartoverAvailable)
            // A negative offset keeps positionSeconds, as does every content that is not a
            // program.
            if (offset >= 0) timing.startPosition = offset
        }
        return PlaybackAccess.createPlaybackUri(timing)
    }
}

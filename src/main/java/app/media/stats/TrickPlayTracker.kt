/*
 * Collects trick-play state (positions, event and pause times, an offset) and turns it into
 * TrickPlayData records added to the EventLogger's shared TrickPlayInfo. Callers set the fields
 * while playback runs, call reportPause or reportSeek, then call reset so the write-once setters
 * take new values again.
 */
package app.media.stats

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.TrickPlayData
import com.symerex.client.connect.core.log.event.payload.TrickPlayInfo
import com.symerex.client.util.TimeUtils

public class TrickPlayTracker()
{
    public var offset: Long = 0

    /** Positions are passed in milliseconds and stored in seconds */
    public var startPos: Long = 0
        set(value)
        {
            // A positive value stays until a zero clears it, and later writes are ignored while
            // the field is positive; for example 65000 stores 65, then 70000 is dropped until
            // reset.
            if (field <= 0L || value == 0L)
            {
                field = if (value > 0) value / 1000 else value
            }
        }
    public var eventTime: Long = 0
        set(value)
        {
            if (field <= 0L || value == 0L) field = value
        }
    public var pauseStart: Long = 0
        set(value)
        {
            if (field <= 0L || value == 0L) field = value
        }
    public var fromPos: Long = 0
        set(value)
        {
            if (field <= 0L || value == 0L)
            {
                field = if (value > 0) value / 1000 else value
            }
        }
    public var toPos: Long = 0
        set(value)
        {
            if (field <= 0L || value == 0L)
            {
                field = if (value > 0) value / 1000 else value
            }
        }

    public fun reportPause(includeDuration: Boolean)
    {
        val info: TrickPlayInfo = EventLogger.getInstance().trickPlayInfo

        val data = TrickPlayData().apply {
            trickPlayAction = "P"
            timeOfEvent = "${pauseStart}"
            // The offset is added to the stored seconds value without any conversion.
            actionStartPlaybackPos = "${startPos + offset}"
            // A pause has no movement, so the end position copies the start.
            actionEndPlaybackPos = "$actionStartPlaybackPos"
            var pause = "0"
            if (includeDuration)
            {
                // A zero or negative difference leaves the duration at "0".
                val duration = TimeUtils.currentTime() - pauseStart
                if (duration > 0) pause = "$duration"
            }
            pauseDuration = pause
        }
        info.addTrickPlayInfo(data)
    }

    public fun reportSeek()
    {
        val info: TrickPlayInfo = EventLogger.getInstance().trickPlayInfo

        val data = TrickPlayData().apply {
            when
            {
                // Equal positions return from reportSeek itself, because apply is inline, so no
                // seek record is logged.
                fromPos > toPos -> trickPlayAction = "RW"
                fromPos < toPos -> trickPlayAction = "FF"
                else -> return
            }
            timeOfEvent = "$eventTime"
            actionStartPlaybackPos = "${fromPos + offset}"
            actionEndPlaybackPos = "${toPos + offset}"
            pauseDuration = "0"
        }
        info.addTrickPlayInfo(data)
    }

    public fun reset()
    {
        // Zero passes every setter's guard, which is what reopens them for the next event.
        offset = 0L
        pauseStart = 0L
        startPos = 0L
        eventTime = 0L
        fromPos = 0L
        toPos = 0L
    }
}

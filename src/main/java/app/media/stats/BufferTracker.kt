/*
 * Turns pending pause and seek start marks into durations appended to a MediaSessionStats object.
 */
package app.media.stats

import com.symerex.client.util.TimeUtils

public class BufferTracker()
{
    public var stats: MediaSessionStats? = null
    public var pauseStartMs: Long = 0
    public var seekStartMs: Long = 0

    public fun recordElapsed()
    {
        stats?.let {
            // Marks are measured against TimeUtils.elapsedTime() and cleared once recorded, and
            // zero means none is pending; with stats null nothing is recorded and the marks are
            // kept.
            if (pauseStartMs > 0)
            {
                val value = TimeUtils.elapsedTime() - pauseStartMs
                it.pauseDurations.add(value)
                pauseStartMs = 0
            }
            if (seekStartMs > 0)
            {
                val value = TimeUtils.elapsedTime() - seekStartMs
                it.seekDurations.add(value)
                seekStartMs = 0
            }
        }
    }
}

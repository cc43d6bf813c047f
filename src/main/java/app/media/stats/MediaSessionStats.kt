/*
 * A mutable record that is filled in during playback and read afterwards; the fields are plain JVM
 * fields, so Java code reads and writes them directly, and each instance starts with empty
 * collections.
 */
package app.media.stats

/**
 * What one playback session measured: startup, play and buffering times, the streams played and
 * their bitrates, and the error that ended it (-1 when none).
 */
class MediaSessionStats {
    @JvmField var url: String? = null
    @JvmField var startupTimeMs: Long = 0
    @JvmField var playTimeMs: Long = 0
    @JvmField var consumedDurationMs: Long = 0
    @JvmField var bufferedMs: Long = 0
    @JvmField var bitRate: Long = 0
    @JvmField var bytesReceived: Long = 0
    @JvmField var highestVariant: String? = null
    @JvmField var errorCode: Long = -1
    @JvmField var dolbyEnabled: Boolean = false
    @JvmField var lastDuration: Long = 0
    @JvmField var maxBitrate: Long = 0
    @JvmField var maxBitrateStream: String? = null
    @JvmField val streamCounts: MutableMap<String, Int> = HashMap()
    @JvmField val streamBitrates: MutableMap<String, Long> = HashMap()
    /**
     * durations below is this same list object, so adding through either name shows in both and in
     * totalDuration; entries 200 and 350 give 550, and an empty list gives 0.
     */
    @JvmField val bufferingDurations: MutableList<Long> = ArrayList()
    @JvmField val pauseDurations: MutableList<Long> = ArrayList()
    @JvmField val seekDurations: MutableList<Long> = ArrayList()

    /** The buffering durations again, under the name the live player's program report reads. */
    @JvmField val durations: MutableList<Long> = bufferingDurations

    /** The total buffering time (ms) of the [bufferingDurations]. */
    fun totalDuration(): Long = bufferingDurations.sum()
}

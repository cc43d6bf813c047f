/*
 * A plain holder of four playback readings, fixed at construction; any reading left out defaults
 * to null or zero.
 */
package ads

/**
 * What the media engine reports about the stream it plays: the stream (variant) id and its
 * bitrate, how much is buffered and how long the stream is.
 */
class AdBreak @JvmOverloads constructor(
    @JvmField val streamId: String? = null,
    @JvmField val bitrate: Long = 0L,
    @JvmField val bufferedMs: Long = 0L,
    @JvmField val duration: Long = 0L,
) {
    override fun toString(): String = "AdBreak(streamId=$streamId, bitrate=$bitrate, bufferedMs=$bufferedMs, duration=$duration)"
}

/*
 * Rebuilds the ChannelBatch the guide code uses from a stored row, copying the channel ids into a
 * new ArrayList and setting the load time as its timestamp and the region on it.
 */
package app.program

import com.symerex.client.connect.core.epg.ChannelBatch

/**
 * One stored EPG batch: the programs of some channels from a start time on, and when they were
 * loaded. The duration column holds the batch's end time.
 */
class BatchEntity(
    @JvmField val batchId: String?,
    @JvmField val channelIds: List<String>,
    @JvmField val startTime: Long,
    @JvmField val duration: Long,
    @JvmField val lastLoadedTime: Long,
    @JvmField val regionId: String?,
) {
    fun toEpgBatch(): ChannelBatch = ChannelBatch(batchId, ArrayList(channelIds), startTime, duration).also {
        it.timestamp = lastLoadedTime
        it.region = regionId
    }
}

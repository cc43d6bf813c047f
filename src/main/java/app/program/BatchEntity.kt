package app.program

import com.symerex.client.connect.core.epg.EpgBatch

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
    fun toEpgBatch(): EpgBatch = EpgBatch(batchId, channelIds, startTime, duration, lastLoadedTime, regionId)
}

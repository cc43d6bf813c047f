/*
 * Converts each ChannelBatch into a BatchEntity with its key, channel ids, start and end time,
 * timestamp and region, then writes all of them in one epgDao.insertAll call.
 */
package com.symerex.client.connect.core.epg

import app.program.BatchEntity
import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class StoreBatchesAction(private val owner: EpgDataBaseImpl, private val batches: MutableList<ChannelBatch>) : () -> Unit {
    override fun invoke() {
        val batchEntityList = mutableListOf<BatchEntity>()
        // mapTo keeps the input order and fills the fresh list, so an empty input still reaches
        // insertAll, with an empty list.
        batches.mapTo(batchEntityList) { batch ->
            BatchEntity(
                batch.key,
                batch.channelIds,
                batch.startTime,
                batch.endTime,
                batch.timestamp,
                batch.region
            )
        }
        (owner.database as EPGRoomDatabase).epgDao.insertAll(batchEntityList)
    }
}

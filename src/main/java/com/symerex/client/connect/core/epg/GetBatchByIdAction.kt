/*
 * Looks up one batch row by id through epgDao.findByName and converts it with toEpgBatch, or
 * returns null when no row comes back.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class GetBatchByIdAction(private val owner: EpgDataBaseImpl, private val batchId: String) : () -> ChannelBatch? {
    override fun invoke(): ChannelBatch? {
        val batch = (owner.database as EPGRoomDatabase).epgDao.findByName(batchId);
        return batch?.toEpgBatch();
    }
}

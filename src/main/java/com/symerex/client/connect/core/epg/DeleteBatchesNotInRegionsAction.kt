/*
 * Passes the given region ids to epgDao.deleteByIds on the owner's database, which must be an
 * EPGRoomDatabase or the cast throws.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class DeleteBatchesNotInRegionsAction(private val owner: EpgDataBaseImpl, private val regionIds: List<String>) : () -> Unit {
    override fun invoke() {
        (owner.database as EPGRoomDatabase).epgDao.deleteByIds(regionIds)
    }
}

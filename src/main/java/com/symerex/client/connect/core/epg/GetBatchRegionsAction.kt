/*
 * Runs a raw query through epgDao for the distinct regionId values in epg_batch. A null result
 * becomes an empty list, so callers never get null.
 */
package com.symerex.client.connect.core.epg

import androidx.sqlite.db.SimpleSQLiteQuery
import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class GetBatchRegionsAction(private val owner: EpgDataBaseImpl) : () -> List<String?> {
    override fun invoke(): List<String?> {
        var regions =
            (owner.database as EPGRoomDatabase).epgDao.queryFiltered(SimpleSQLiteQuery("SELECT DISTINCT(regionId) FROM epg_batch"))
        if (regions == null) {
            return emptyList()
        }

        return regions

    }
}

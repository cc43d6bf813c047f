/*
 * Passes regionTds to programDao.deleteChannelsNotInRegions and returns the Int that call gives
 * back.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class RemoveChannelsNotInRegionsAction(private val owner: EpgDataBaseImpl, private val regionTds: List<String>) : () -> Int {
    override fun invoke(): Int = (owner.database as EPGRoomDatabase).programDao.deleteChannelsNotInRegions(regionTds)
}

/*
 * Deletes the given channels through programDao.deleteChannels and returns the Int that call gives
 * back.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class RemoveChannelDataAction(private val owner: EpgDataBaseImpl, private val channelIds: List<String>) : () -> Int {
    override fun invoke(): Int = (owner.database as EPGRoomDatabase).programDao.deleteChannels(channelIds)
}

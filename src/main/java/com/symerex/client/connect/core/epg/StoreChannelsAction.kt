/*
 * Writes the given channel entities in one programDao.insertAll call, through the owner's database
 * cast to EPGRoomDatabase.
 */
package com.symerex.client.connect.core.epg

import app.program.ChannelEntity
import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class StoreChannelsAction(private val owner: EpgDataBaseImpl, private val channelList: MutableList<ChannelEntity>) : () -> Unit {
    override fun invoke() {
        (owner.database as EPGRoomDatabase).programDao.insertAll(channelList)
    }
}

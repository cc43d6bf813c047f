/*
 * Lists one region's channel rows, ordered by channelNumber, through a raw query built by string
 * interpolation, and maps each row to ChannelData.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData
import androidx.sqlite.db.SimpleSQLiteQuery
import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class GetChannelsByRegionAction(private val owner: EpgDataBaseImpl, private val region: String) : () -> MutableList<ChannelData>? {
    override fun invoke(): MutableList<ChannelData>? {
        // Quotes are doubled so the region stays inside the SQL string literal
        val escapedRegion = region.replace("'", "''")
        val channels = (owner.database as EPGRoomDatabase).programDao
            .query(SimpleSQLiteQuery("SELECT * FROM channel_data WHERE region = '$escapedRegion' ORDER BY channelNumber"))
        // A null query result passes through as null, and EpgDataBaseImpl turns that into an empty
        // list.
        return channels?.map { it.toChannelData() }?.toMutableList()
    }
}

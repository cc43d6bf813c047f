/*
 * Fetches one channel by id and region from programDao and maps it to ChannelData. The nullable
 * region is passed on unchanged, and a missing row yields null.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ChannelData
import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class GetChannelByIdAndRegionAction(private val owner: EpgDataBaseImpl, private val channelId: String, private val region: String?) : () -> ChannelData? {
    override fun invoke(): ChannelData? {
        val channel = (owner.database as EPGRoomDatabase).programDao.getChannelByIdAndRegion(channelId, region)
        return channel?.toChannelData();
    }
}

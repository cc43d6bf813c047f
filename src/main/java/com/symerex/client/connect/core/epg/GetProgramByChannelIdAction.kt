/*
 * Fetches one program of a channel at a time in seconds, choosing the guide DAO query by the
 * catch-up flag, and converts the row to ProgramData or returns null.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.data.ProgramData

internal class GetProgramByChannelIdAction(private val owner: EpgDataBaseImpl, private val channelId: String, private val timeInSecs: Long, private val requireCatchupEnabled: Boolean) : () -> ProgramData? {
    override fun invoke(): ProgramData? {
        val program = (owner.database as EPGRoomDatabase).guideDao.run {
            // Both branches get the same time and channel id; only the DAO method differs.
            when (requireCatchupEnabled) {
                true -> this.findByTime(timeInSecs, channelId)
                else -> this.findByEnd(timeInSecs, channelId)
            }
        }
        return program?.toProgramData()
    }
}

/*
 * Fetches the programs of several channels at a time in seconds through guideDao.queryByTime,
 * drops later rows that repeat an id, and converts the rest to ProgramData.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.data.ProgramData

internal class GetProgramsByChannelIdsAction(private val owner: EpgDataBaseImpl, private val channelIds: List<String>, private val timeInSecs: Long) : () -> MutableList<ProgramData>? {
    override fun invoke(): MutableList<ProgramData>? {
        val programs = (owner.database as EPGRoomDatabase).guideDao.queryByTime(timeInSecs, channelIds)
        if (programs.isEmpty()) {
            return mutableListOf()
        }
        // Keep only the first program for each id
        val uniqueIds = mutableSetOf<String>()
        // add returns true only the first time an id is seen, so rows with ids a, b, a keep the
        // first two rows in order.
        val uniquePrograms = programs.filter { uniqueIds.add(it.id) }
        return uniquePrograms.map { it.toProgramData() }.toMutableList()
    }
}

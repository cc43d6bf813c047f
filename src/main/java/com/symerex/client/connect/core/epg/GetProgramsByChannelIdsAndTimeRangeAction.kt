/*
 * Appends to the caller's ArrayList the minified programs of several channels that fall within a
 * time window, reading each cursor row by column position. Nothing is returned, and the list is
 * not cleared first. Entries come in the order the DAO's cursor returns them, and no duplicate
 * check is made.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.data.ProgramData

internal class GetProgramsByChannelIdsAndTimeRangeAction(
    private val owner: EpgDataBaseImpl,
    private val channelIds: List<String>,
    private val startTime: Long,
    private val endTime: Long,
    private val programs: ArrayList<ProgramData>
) : () -> Unit {
    /**
     * For a window with startTime 100 and endTime 200, the DAO receives 200 and then 100.
     */
    override fun invoke() {
        // The DAO keeps rows starting by its first time and ending from its second: the window's end, then its start.
        val cursor = (owner.database as EPGRoomDatabase).guideDao.cursorInRange(channelIds, endTime, startTime)


        // use closes the cursor when the block ends, even if a read throws. An empty cursor fails
        // moveToFirst and adds nothing.
        cursor.use {
            // Each row holds only the minified program columns
            if (cursor.moveToFirst()) {
                do {
                    val epgProgram = ProgramData()
                    // Positions 0 to 10 must match the column order of the DAO's range query.
                    epgProgram.id = cursor.getString(0)
                    epgProgram.name = cursor.getString(1)
                    epgProgram.type = cursor.getString(2)
                    epgProgram.start_time = cursor.getLong(3)
                    epgProgram.end_time = cursor.getLong(4)
                    epgProgram.duration = cursor.getLong(5)
                    epgProgram.channel_id = cursor.getString(6)
                    epgProgram.series_id = cursor.getString(7)
                    epgProgram.series_name = cursor.getString(8)
                    // Any non-zero stored value counts as recording enabled, and 0 counts as
                    // disabled.
                    epgProgram.is_recording_enabled = cursor.getShort(9).toInt() != 0
                    epgProgram.subcategory = cursor.getString(10)
                    epgProgram.is_minified = true
                    programs.add(epgProgram)
                } while (cursor.moveToNext())
            }
        }
        
    }
}

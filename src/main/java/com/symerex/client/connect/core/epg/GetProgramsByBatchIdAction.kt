/*
 * Appends to the caller's linked list the programs stored under one batch id, reading each raw
 * cursor row into a minified ProgramData. Nothing is returned, so the results exist only in the
 * list passed in. The list is not cleared first, so any earlier contents stay ahead of the new
 * entries.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.data.ProgramData
import java.util.LinkedList

internal class GetProgramsByBatchIdAction(
    private val owner: EpgDataBaseImpl,
    private val batchId: String,
    private val programs: LinkedList<ProgramData>
) : () -> Unit {
    override fun invoke() {

        // The cursor comes back unconsumed; its rows are read here one by one.
        val cursor = (owner.database as EPGRoomDatabase).guideDao.cursorByName(batchId)
        // use closes the cursor when the block ends, even if a read throws.
        cursor.use {
            // Each row holds only the minified program columns
            if (cursor.moveToFirst()) {
                // If moveToFirst is false the result is empty and the list stays untouched;
                // otherwise the do-while reads the first row before advancing.
                do {
                    // Columns are read by position 0 to 10, so this order must match the DAO's
                    // cursor query. ProgramData fields not set here keep their defaults.
                    val epgProgram = ProgramData()
                    epgProgram.id = cursor.getString(0)
                    epgProgram.name = cursor.getString(1)
                    epgProgram.type = cursor.getString(2)
                    epgProgram.start_time = cursor.getLong(3)
                    epgProgram.end_time = cursor.getLong(4)
                    epgProgram.duration = cursor.getLong(5)
                    epgProgram.channel_id = cursor.getString(6)
                    epgProgram.series_id = cursor.getString(7)
                    epgProgram.series_name = cursor.getString(8)
                    // The flag is stored as a number, so any non-zero value such as 1 means true
                    // and 0 means false.
                    epgProgram.is_recording_enabled = cursor.getShort(9).toInt() != 0
                    epgProgram.subcategory = cursor.getString(10)
                    epgProgram.is_minified = true
                    programs.add(epgProgram)
                } while (cursor.moveToNext())
            }
        }
    }
}

/*
 * Reads one program row by its id through guideDao.findByName and converts it to ProgramData, or
 * returns null when nothing matches.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.data.ProgramData

internal class GetProgramByIdAction(private val owner: EpgDataBaseImpl, private val programId: String) : () -> ProgramData? {
    override fun invoke(): ProgramData? {
        val program = (owner.database as EPGRoomDatabase).guideDao.findByName(programId);
        return program?.toProgramData()
    }
}

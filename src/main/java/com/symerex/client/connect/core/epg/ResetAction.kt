/*
 * Calls guideDao.count, programDao.clearAll and then epgDao.clear, in that order, on the owner's
 * database.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class ResetAction(private val owner: EpgDataBaseImpl) : () -> Unit {
    override fun invoke() {
        (owner.database as EPGRoomDatabase).run {
            guideDao.count()
            programDao.clearAll()
            epgDao.clear()
        }
    }
}

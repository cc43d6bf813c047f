/*
 * Copies the batch entity list into an array and spreads it as varargs into epgDao.deleteAll on
 * the owner's database, which is cast to EPGRoomDatabase.
 */
package com.symerex.client.connect.core.epg

import app.program.BatchEntity
import com.symerex.client.connect.core.room.EPGRoomDatabase

internal class DeleteStaleBatchesAndProgramsAction(private val owner: EpgDataBaseImpl, private val batchList: MutableList<BatchEntity>) : () -> Unit {
    override fun invoke() {
        (owner.database as EPGRoomDatabase).epgDao.deleteAll(*batchList.toTypedArray());
    }
}

/*
 * Abstract Room database that also acts as an EpgRoomHandle and exposes a ProgramDao, a ChannelDao
 * and a RecordingDao.
 */
package com.symerex.client.connect.core.room

import androidx.room.RoomDatabase
import app.epg.batch.ChannelDao
import app.epg.batch.ProgramDao
import app.epg.batch.RecordingDao
import database.EpgRoomHandle

abstract class EPGRoomDatabase : RoomDatabase(), EpgRoomHandle {
    abstract val epgDao: ProgramDao
    abstract val programDao: ChannelDao
    abstract val guideDao: RecordingDao
}

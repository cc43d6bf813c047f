/*
 * Stores and reads program, channel and batch rows over an EpgRoomHandle that every method here
 * and in the action classes casts to EPGRoomDatabase, so the handle must be that type or each call
 * throws ClassCastException. insertProgramData does its writes directly: it builds one ProgramInfo
 * per program, calls guideDao.countByName for the batch key, inserts the programs, then stamps and
 * inserts the batch row. Reads and reset go through action objects that take this instance as
 * owner and reach the DAOs through its database field. List reads fall back to a new empty list
 * when an action yields null.
 */
package com.symerex.client.connect.core.epg

import android.database.sqlite.SQLiteException
import app.program.BatchEntity
import app.program.ProgramInfo
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtils
import database.EpgRoomHandle

class EpgDataBaseImpl(database: EpgRoomHandle) : EpgMarker {
    @JvmField
    val database: EpgRoomHandle = database

    companion object {
        private val TAG = EpgDataBaseImpl::class.java.name
        /**
         * Writes a debug entry through the shared EventLogger instance, tagged with this class's
         * fully qualified name.
         */
        @JvmStatic
        fun log(message: String) {
            EventLogger.getInstance().logDebug(TAG, message)
        }

        /**
         * Calls guideDao.countByIds once for each chunk, in list order, and discards the results;
         * an empty chunk list makes no database call.
         */
        fun deleteStaleProgramDataChunks(
            database: EpgDataBaseImpl,
            batchIdChunks: MutableList<MutableList<String>>
        ) {
            for (chunk in batchIdChunks) {
                (database.database as EPGRoomDatabase).guideDao.countByIds(chunk)
            }
        }
    }


    /**
     * Every field unwrapped with !! must be set on each program, or a NullPointerException is
     * thrown. All rows are built before the first database call, so a null field stops the method
     * before anything is written.
     */
    fun insertProgramData(programInfo: List<ProgramData>, epgBatch: ChannelBatch) {
        // An empty list returns at once, so neither the batch row nor the batch's timestamp is
        // touched.
        if (programInfo.isEmpty()) return


        val programSize = programInfo.size

        // Sized to the input because exactly one ProgramInfo is added for each program.
        val programsInfo = ArrayList<ProgramInfo>(programSize)
        var valuesPlaceHolder: String?
        var epgProgram: ProgramData
        for (program in programInfo) {
            epgProgram = program
            valuesPlaceHolder = epgBatch.key
            // The row key is the program id followed by the batch key. For example, id p1 in batch
            // b7 gives p1b7, so the same program stored under two batches gets two distinct keys.
            val programKey = epgProgram.id + valuesPlaceHolder

            programsInfo.add(
                ProgramInfo(
                    valuesPlaceHolder,
                    epgProgram.id!!,
                    epgProgram.name!!,
                    epgProgram.description!!,
                    epgProgram.type!!,
                    epgProgram.sku_ids!!,
                    epgProgram.offers!!,
                    epgProgram.start_time,
                    epgProgram.end_time,
                    epgProgram.expires,
                    epgProgram.start_of_availability,
                    epgProgram.duration,
                    epgProgram.allow_recording,
                    epgProgram.thumbnail_id!!,
                    epgProgram.thumbnail_formats!!,
                    epgProgram.is_episode,
                    epgProgram.is_live,
                    epgProgram.channel_id!!,
                    epgProgram.genre_list!!,
                    epgProgram.provider_networks!!,
                    epgProgram.year!!,
                    epgProgram.video_flags!!,
                    epgProgram.is_repeat,
                    epgProgram.series_id!!,
                    epgProgram.series_name!!,
                    epgProgram.series_description!!,
                    epgProgram.original_air_date,
                    epgProgram.letter_box,
                    epgProgram.category!!,
                    epgProgram.child_protection_rating!!,
                    epgProgram.parental_control_minimum_age,
                    epgProgram.images!!,
                    epgProgram.episode_id!!,
                    epgProgram.season_number!!,
                    epgProgram.episode_number!!,
                    epgProgram.actors_list!!,
                    epgProgram.drm_rights!!,
                    epgProgram.is_location_chk_reqd,
                    epgProgram.is_catchup_enabled,
                    epgProgram.catchup_duration,
                    epgProgram.is_timeshift_enabled,
                    epgProgram.timeshift_duration,
                    epgProgram.is_startover_enabled,
                    epgProgram.is_recording_enabled,
                    epgProgram.suspension_time,
                    epgProgram.shared_ref_id!!,
                    epgProgram.linked_channel_number,
                    epgProgram.audio_lang!!,
                    epgProgram.subcategory!!,
                    epgProgram.extended_metadata_attribute!!,
                    epgProgram.media_aspect_ratio!!,
                    epgProgram.tms_id!!,
                    epgProgram.sport!!,
                    epgProgram.organization!!,
                    epgProgram.regions!!,
                    programKey,
                )
            )
        }

        // Drop programs previously stored for this batch before inserting the new ones
        try {

            // Without a batch key this step is skipped, but the programs below are still inserted.
            if (epgBatch.key != null) {
                (database as EPGRoomDatabase).guideDao.countByName(epgBatch.key!!)
            }

        } catch (e: SQLiteException) {
            // Only SQLiteException is caught here. Its stack trace is printed and the program
            // insert below still runs.
            e.printStackTrace()
        }
        (database as EPGRoomDatabase).guideDao.insertAll(programsInfo)


        // This sets the timestamp on the caller's own batch object, which keeps it after the call
        // returns. The batch row is written only after the program insert has returned.
        epgBatch.timestamp = TimeUtils.now()
        val batchEntity = BatchEntity(
            epgBatch.key,
            epgBatch.channelIds,
            epgBatch.startTime,
            epgBatch.endTime,
            epgBatch.timestamp,
            epgBatch.region
        )
        (database as EPGRoomDatabase).epgDao.insertAll(listOf(batchEntity))


        // The batch's retries value is logged as the debug hit index.
        log("|-- insertProgramDataIntoDB: batch id: " + epgBatch.key + " debug hit index: " + epgBatch.retries + " - Stored into db")
    }

    /**
     * Yields at most one program per id from the guide DAO's rows for these channels at
     * timeInSecs.
     */
    fun getProgramsByChannelIds(channelIds: List<String>, timeInSecs: Long): MutableList<ProgramData> =
        GetProgramsByChannelIdsAction(this, channelIds, timeInSecs).invoke() ?: mutableListOf()

    /**
     * requireCatchupEnabled picks the DAO query: findByTime when true, findByEnd when false.
     */
    fun getProgramsByChannelId(channelId: String, timeInSecs: Long, requireCatchupEnabled: Boolean): ProgramData? =
        GetProgramByChannelIdAction(this, channelId, timeInSecs, requireCatchupEnabled).invoke()

    /** Adds to programs the minified programs of the channels that overlap the time range (seconds). */
    fun getProgramsByChannelIdsAndTimeRange(channelIds: List<String>, startTime: Long, endTime: Long, programs: ArrayList<ProgramData>) =
        GetProgramsByChannelIdsAndTimeRangeAction(this, channelIds, startTime, endTime, programs).invoke()

    fun getProgramById(programId: String): ProgramData? = GetProgramByIdAction(this, programId).invoke()

    fun getChannelsByRegion(region: String): MutableList<ChannelData> =
        GetChannelsByRegionAction(this, region).invoke() ?: mutableListOf()

    /**
     * Runs the three DAO calls of ResetAction in order on this instance's database.
     */
    fun reset() = ResetAction(this).invoke()
}

/*
 * Wraps the guide API's program request for a list of channels over one time slice, and runs
 * stale-batch cleanup on a new thread. handleEpgResponse fetches a batch's span and stores the
 * programs with that batch. This needs the database to be an EpgDataBaseImpl.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramResponse

/**
 * Fetches the programs of a batch of channels for a time slice and keeps them in the guide
 * database.
 */
class EpgBatchLoader(@JvmField val dataBase: EpgMarker, private val guideApi: GuideAPI) {

    /** The window the guide keeps loaded, in seconds. */
    @JvmField var cacheStart: Long = 0L
    @JvmField var cacheEnd: Long = 0L

    /** Blocking: the programs of the channels from start for timeslice seconds. */
    fun fetchBatch(channelIds: List<String>, startSeconds: Long, timeslice: Long): ProgramResponse {
        // The channel ids go as one comma-joined parameter, and execute() runs the request
        // synchronously on the calling thread.
        val response = guideApi.getPrograms(TAG, channelIds.joinToString(","), null, 0, startSeconds, timeslice).execute()
        // An empty body yields an empty ProgramResponse instead of null.
        return response.body() ?: ProgramResponse()
    }

    /** Removes batches that ended before the kept window, off the caller's thread. */
    fun cleanup() {
        Thread(EpgRunnable(0, this, true)).start()
    }

    companion object {
        private const val TAG = "EPG Batch"

        /** Loads the batch's programs and stores them with the batch. */
        @JvmStatic
        fun handleEpgResponse(loader: EpgBatchLoader, batch: ChannelBatch) {
            // The slice is the batch's length, so a start of 1000 and an end of 4600 asks for 3600
            // seconds.
            val programs = loader.fetchBatch(batch.channelIds, batch.startTime, batch.endTime - batch.startTime).programs
            if (programs != null) {
                (loader.dataBase as EpgDataBaseImpl).insertProgramData(programs, batch)
            }
        }
    }
}

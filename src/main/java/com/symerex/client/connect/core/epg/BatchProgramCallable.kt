/*
 * Runs one of two jobs chosen by `kind`, reading `firstArg` and `secondArg` as the types that job
 * needs. Kind 0 reads programs for a list of channel ids at one time from the loader's database.
 * If every channel is found, it returns those rows at once; otherwise it fetches only the missing
 * channels through the batch loader and combines both results through `ResponseMapper` and
 * `ProgramMerger`. Every other kind sends a heartbeat through a `StreamSessionRequest` and resumes
 * errors with `DataSourceAction`. Callers must pair each kind with matching argument types,
 * because the casts are unchecked until `call` runs.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.datasources.DataSourceAction
import com.symerex.client.connect.core.datasources.ResponseMapper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.util.StringUtils
import app.media.PlayableMedia
import rx.Observable
import app.stream.logging.StreamSessionRequest
import com.symerex.platform.core.dto.StreamCounterResponse
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * The untyped arguments are cast inside `call`, so a kind given the wrong argument types fails
 * with a ClassCastException there, not at construction.
 */
class BatchProgramCallable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val timeMillis: Long,
    @JvmField val kind: Int,
) : Callable<Any?> {

    override fun call(): Any? {
        when (kind) {
            0 -> {
                val loader = firstArg as EpgDataLoader
                val channelIds = secondArg as List<String>

                // The start timestamp is only read when debug logging is on, so otherwise it stays
                // 0 and the clock is not read.
                val startMillis: Long
                val debugEnabled = loader.isDebugEnabled
                val db = loader.database

                if (debugEnabled) {
                    startMillis = System.currentTimeMillis()
                } else {
                    startMillis = 0L
                }
                val programsResponse =
                    db.getProgramsByChannelIds(channelIds, timeMillis)
                if (debugEnabled) {
                    EventLogger.getInstance()
                        .logVerbose(
                            TAG,
                            "[{}] get program data: {} from dao for channels ids / time: {} / {}  : {} ms",
                            Thread.currentThread().name,
                            programsResponse, channelIds, timeMillis,
                            System.currentTimeMillis() - startMillis
                        )
                }
                // If all data is present for all channels, no need to fetch from API
                val missingChannelIds: ArrayList<String> = ArrayList(channelIds)
                // Each non-null row removes its channel id once. For example, a request for [a, b,
                // c] with rows for a and c leaves [b]. An id listed twice in the request keeps one
                // copy after a single match.
                for (p in programsResponse) {
                    p?.let { missingChannelIds.remove(it.channel_id) }
                }
                // When no channel is missing, the database rows are returned as they are and no
                // network call is made.
                return if (StringUtils.isNullOrEmpty(missingChannelIds)) {
                    Observable.just(programsResponse)
                } else {
                    val response: ProgramResponse
                    response = try {
                        // Only the channels missing from the database are requested, for the same
                        // time as the database read.
                        loader.batchLoader.fetchBatch(
                            missingChannelIds,
                            timeMillis, 7200L
                        )
                    } catch (e: Throwable) {
                        // A failed fetch is logged, and an empty `ProgramResponse` takes its
                        // place. The chain below still runs, so the database rows are still
                        // delivered through the merger.
                        EventLogger.getInstance()
                            .logError(
                                TAG,
                                "Error occurred while fetching all programs for block " + e.message
                            )
                        ProgramResponse()
                    }
                    // The fetched response is mapped first, then merged with the database rows,
                    // using the missing-id list to know which channels came from the fetch.
                    Observable.just(response)
                        .map(ResponseMapper(9))
                        .map(
                            ProgramMerger(
                                timeMillis,
                                programsResponse,
                                missingChannelIds
                            )
                        )
                }
            }

            else -> {
                // Any kind other than 0 lands here.
                val request = firstArg as StreamSessionRequest
                val channelData = secondArg as PlayableMedia?
                return request.sendRequest(
                    STREAM_TYPE_HEARTBEAT,
                    channelData, timeMillis
                )
                    .onErrorResumeNext(
                        DataSourceAction(
                            2,
                            request,
                            channelData
                        ) as rx.functions.Func1<Throwable, rx.Single<StreamCounterResponse>>
                    )
            }
        }
    }

    companion object {
        private const val TAG = "b0"
        private const val STREAM_TYPE_HEARTBEAT = "heartbeat"
    }
}

/*
 * Reads the program for one channel at a start time from the loader's database and returns it as
 * an Observable when it is found. Otherwise it queries the guide API with an end time computed
 * from the start time, maps the result through `ProgramAtTimeMapper` and returns it as a Single.
 * The restriction flag goes to both the database query and the mapper. Callers get `Any?` and must
 * handle both stream types.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import rx.Observable
import java.util.concurrent.Callable

class ProgramFetchCallable(
    loader: EpgDataLoader, channelId: String,
    startTimeSeconds: Long, includeRestriction: Boolean
) :
    Callable<Any> {
    val loader: EpgDataLoader
    val channelId: String
    val startTime: Long
    val includeAll: Boolean

    init {
        this.loader = loader
        this.channelId = channelId
        this.startTime = startTimeSeconds
        this.includeAll = includeRestriction
    }

    override fun call(): Any? {
        val start = startTime
        val startMillis: Long
        val debugEnabled = loader.isDebugEnabled
        val db = loader.database
        // The clock is read only when debug logging is on, so the elapsed time is logged only in
        // that case.
        if (debugEnabled) {
            startMillis = System.currentTimeMillis()
        } else {
            startMillis = 0L
        }
        val response = db
            .getProgramsByChannelId(channelId, start, includeAll)
        if (debugEnabled) {
            EventLogger.getInstance()
                .logVerbose(
                    TAG,
                    "[{}] get program data: {} from dao for channel id / time: {} / {}  : {} ms",
                    Thread.currentThread().name,
                    response, channelId, startTime, System.currentTimeMillis() - startMillis
                )
        }
        // A non-null database result skips the network entirely.
        return if (response != null) {
            Observable.just(response)
        } else {
            val end = TimeUtils.endTimeFrom(30, start)
            val provider =
                OttHelper.getSuperAggregationProviderId()
            val dc =
                AppManager.dependencies as DependencyComponent
            dc.getProfileManager()
            val guideApi = loader.guideApi
            guideApi
                .getPrograms(
                    "Current Program", channelId,
                    if (provider!!.isEmpty()) {
                        null
                    } else {
                        provider
                    },
                    end, 3600L
                )
                .map(
                    ProgramAtTimeMapper(
                        includeAll,
                        startTime,
                        channelId,
                        end
                    )
                )
                .toSingle()
        }
    }

    companion object {
        private const val TAG = "b0"
    }
}

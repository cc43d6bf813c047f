/*
 * Consumes scheduled episode batches with backpressure, storing each batch's episodes in the
 * loader's database under its series ids. On completion it reports the refresh done if the loader
 * is refreshing. Both completion and error clear the loader's batchSubject.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.rx.BackpressureSubscriber

class ScheduledEpisodeSubscriber(private val loader: ScheduledEpisodeLoader) : BackpressureSubscriber<ScheduledEpisodeLoader.ScheduledEpisodeBatch>() {

    override fun onItem(data: ScheduledEpisodeLoader.ScheduledEpisodeBatch) {
        val batch: ScheduledEpisodeLoader.ScheduledEpisodeBatch? = data
        // A batch with null episodes is skipped and nothing is stored.
        batch?.scheduledEpisodes?.let {
            loader.recordingDB.putScheduledEpisodes(batch.seriesIds, it)
        }
    }

    override fun onCompleted() {
        if (loader.isRefreshing) {
            loader.recordingDB.onRefreshCompleted(ScheduledEpisodeLoaderTags.tag)
        }

        loader.batchSubject = null
    }

    /** Asks for the next batch again after a pause. */
    fun requestNext() = request(1)

    override fun onError(e: Throwable?) {
        EventLogger.getInstance().logError(ScheduledEpisodeLoaderTags.tag, "Error loading scheduled episodes for series: $e")
        loader.batchSubject = null
    }
}

/*
 * Describes one series for recording: the series id and name are read from the content data at
 * construction, and the options are fetched on demand. Call loadData and let it complete before
 * reading options or recordingOptions, because options is lateinit and reading it earlier throws.
 * After a successful load, later loadData calls complete at once without fetching again.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptions
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsFactory
import rx.Completable

class DalnoVikModel(val contentData: ContentData,
                           val optionsFactory: DalnoVikOptionsFactory) {

    val seriesId: String
    val seriesName: String
    lateinit var options: DalnoVikOptions
        private set
    /** The options under the name the series-options reset writes them by. */
    var recordingOptions: DalnoVikOptions
        get() = options
        set(value) { options = value }
    /**
     * Set for a program that is not scheduled to record, or a live program that is already recorded
     */
    var programOnly: Boolean = false
    var optionsLoaded: Boolean = false

    init {
        seriesId = contentData.getSeriesId()
        seriesName = contentData.getSeriesName()

        if (contentData.type != ContentData.Type.SERIES) {
            val isProgramScheduled = RecordingUtils.hasScheduledRecording(contentData.program) || RecordingUtils.isSeriesScheduled(seriesId, contentData.channelId)
            val isLiveRecorded = contentData.isLive && RecordingUtils.isRecordedContent(contentData)
            // Only a PROGRAM can become programOnly, when it has no scheduled recording or is live
            // and already recorded; a SERIES never does.
            if (contentData.type == ContentData.Type.PROGRAM && (!isProgramScheduled || isLiveRecorded)) {
                programOnly = true
            }
        }
    }

    fun loadData(): Completable {
        return if (optionsLoaded) {
            Completable.complete()
        } else DalnoVikOptionsFactory.loadDalnoVikOptions(optionsFactory, seriesId)
                .doOnSuccess { options ->
                    this.options = options
                    // The flag is set only on success, so a failed load is retried by the next
                    // loadData call.
                    optionsLoaded = true
                }
                .doOnError { optionsLoaded = false }
                .toCompletable()
    }
}

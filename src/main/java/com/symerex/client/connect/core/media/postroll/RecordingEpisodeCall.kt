/*
 * Supplies the recording search that NextEpisodeLoader runs only once its VOD search comes up
 * empty.
 */
package com.symerex.client.connect.core.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import rx.functions.Func0
import rx.Observable
import rx.schedulers.Schedulers

/**
 * A callback that looks up the recordings of the series and emits the one whose episode
 * number is the next expected one.
 */
class RecordingEpisodeCall(
    private val loader: NextEpisodeLoader,
    private val seriesId: String,
    private val seasonNumber: String,
    private val nextEpisodeNumber: String) : Func0<Observable<ContentData>> {
    override fun call(): Observable<ContentData> {
        EventLogger.getInstance().logDebug("b", "Getting recording for next expected episode")
        val seriesModel = SeriesModel(seriesId, RecordingManager, RecordingUtils)

        // Fetches the series' actions through SeriesModel and keeps programs of the requested
        // season. These are gathered into one list on the io scheduler, and the first program
        // isNextEpisode accepts is emitted. With no match the stream completes empty; fetch errors
        // propagate.
        return Observable.defer(seriesModel.createFetchActionsCallback())
            .filter(seriesModel.createProgramFilterFunction(seasonNumber))
            .toList()
            .toSingle()
            .subscribeOn(Schedulers.io())
            .toObservable()
            .flatMap { programList -> Observable.from(programList) }
            .filter { program -> loader.isNextEpisode(program, nextEpisodeNumber) }
            .take(1)
    }
}

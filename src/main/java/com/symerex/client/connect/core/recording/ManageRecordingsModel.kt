/*
 * loadAllRecordingData first runs LoadAllRecordingDataCallback for the subscriber. It then walks
 * the five types in declaration order, reading each list from the recordings database and passing
 * it through LoadDataSourceCallback before the subscriber receives it. getRecordings reads
 * dataByType and gives an empty list for a type with no entry.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.Recording
import database.RecordingDatabase
import rx.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * The lists of the manage-recordings screen, read from the recordings database: recorded movies
 * and series, scheduled movies, series rules and single scheduled episodes.
 */
class ManageRecordingsModel(private val refreshPolicyHandler: RecordingsRefreshPolicyHandler) {

    enum class RecordingType {
        MOVIES, EPISODES, SCHEDULED_MOVIE, SCHEDULED_SERIES, SCHEDULED_EPISODES
    }

    val dataByType = ConcurrentHashMap<RecordingType, List<ContentData>>()

    /**
     * A type with no entry gives an empty list rather than null.
     */
    fun getRecordings(type: RecordingType): List<ContentData> = dataByType[type] ?: emptyList()

    /** Reloads the recordings from the server when the refresh policy says it is time. */
    fun triggerRefreshPolicy() {
        // The result and any error are dropped.
        refreshPolicyHandler.refreshRecordings(null, true).subscribe({}, {})
    }

    /** Fills every list; the lists of the previous load are dropped first. */
    fun loadAllRecordingData(): Observable<List<ContentData>> = Observable.unsafeCreate { subscriber ->
        LoadAllRecordingDataCallback(this).invoke(subscriber)
        // concatMap loads one type at a time in enum order, and fromCallable delays each database
        // read until that type's turn.
        Observable.from(RecordingType.values())
            .concatMap { type -> Observable.fromCallable { load(type) }.doOnNext(LoadDataSourceCallback(this, type)) }
            .unsafeSubscribe(subscriber)
    }

    private fun load(type: RecordingType): List<ContentData> {
        // Every type reads all stored recordings, so one full load reads the database five times.
        val recordings = (RecordingManager.recordingStorage as RecordingDatabase).box.all
        // A recording with no series id counts as a movie.
        val isMovie = { r: Recording -> r.series_id.isNullOrEmpty() }
        return when (type) {
            RecordingType.MOVIES -> recordings.filter { isMovie(it) && RecordingUtils.isRecordedOrOngoing(it) }
                .map { ContentDataFactory.fromRecording(it) }
            // Keeps only the first recording of each series, so this list shows series, not single
            // episodes.
            RecordingType.EPISODES -> recordings.filter { !isMovie(it) && RecordingUtils.isRecordedOrOngoing(it) }
                .distinctBy { it.series_id }
                .map { ContentDataFactory.fromRecording(it) }
            RecordingType.SCHEDULED_MOVIE -> recordings.filter { isMovie(it) && RecordingUtils.isScheduled(it) }
                .map { ContentDataFactory.fromRecording(it) }
            // Series rules come from storage, with null read as empty, and there is one entry per
            // series id.
            RecordingType.SCHEDULED_SERIES -> RecordingManager.recordingStorage.getAllSeriesRecordings().orEmpty()
                .distinctBy { it.series_id }
                .map { ContentDataFactory.fromDalnoVik(it) }
            // Episodes for which isSeriesScheduled is true for their series are left out of this
            // list.
            RecordingType.SCHEDULED_EPISODES -> recordings
                .filter { !isMovie(it) && RecordingUtils.isScheduled(it) && !RecordingUtils.isSeriesScheduled(it.series_id) }
                .map { ContentDataFactory.fromRecording(it) }
        }
    }
}

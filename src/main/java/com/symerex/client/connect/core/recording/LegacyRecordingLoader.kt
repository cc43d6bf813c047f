package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingMaster
import com.symerex.client.rest.data.SeriesRecordingsResponse
import com.symerex.client.rest.data.RecordingsResponse
import storage.RecordingStorage
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject
import java.util.concurrent.Callable

/**
 * Recording data source that loads all recordings and series recordings in one request
 * and stores them in [storage].
 */
class LegacyRecordingLoader(
    val api: GuideRecordingApi,
    val storage: RecordingStorage
) : RecordingDataSource {

    /**
     * Current loading state: "not_started" until the recordings have been loaded, then "completed".
     */
    var loadState: String = "not_started"

    // PublishSubject for broadcasting series recording updates to subscribers
    private val dalnoVikPublisher : PublishSubject<DalnoVikUpdate> =  PublishSubject.create()


    /**
     * Hot subject: subscribers only see updates published after they subscribe.
     */
    override fun observeRecordings(): Observable<DalnoVikUpdate> = dalnoVikPublisher

    override fun getStatus(): String = loadState

    override fun fetchRecordingByProgramId(programId: String): Single<Recording?> {
       // Reads storage lazily when subscribed, not when called.
       return Single.fromCallable(Callable { storage.findRecording(programId)
       })
    }

    /**
     * Fetches all recordings and series recordings in one request and saves both to storage.
     */
    override fun loadAllRecordings(): Completable {
        val loadAll = Single.defer(Callable {
            api.getListAllRecording().toSingle()
        })
            .doOnSuccess({ recordingMaster: RecordingMaster ->
                val recordings: RecordingsResponse?= recordingMaster.recordings
                val seriesRecordings : SeriesRecordingsResponse?=recordingMaster.seriesRecordings
                // A missing list in the response leaves that part of storage unchanged.
                recordings?.recording?.let { storage.saveRecordings(it) }
                seriesRecordings?.series_recording?.let {
                    val dalnoVik = it
                    // The update is built from storage.series before the new list is saved, so it
                    // pairs the previous series with the new ones.
                    val request = DalnoVikUpdate(storage.allSeriesRecordings, dalnoVik)
                    storage.saveSeriesRecordings(dalnoVik)
                    dalnoVikPublisher.onNext(request)
                }
                // Set only after both lists are stored.
                loadState = "completed"
            })
        // Complete without a result when the request fails
        return loadAll.onErrorReturn { _: Throwable -> null }
            .doOnError { loadState = "not_started" }
            .toCompletable()
    }

    fun clear() {

    }
    fun dispose()
    {

    }
}

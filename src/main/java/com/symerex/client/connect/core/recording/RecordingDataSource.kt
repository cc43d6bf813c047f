package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import rx.Completable
import rx.Observable
import rx.Single

/**
 * Source of recording data that callers can either fetch once or observe.
 */
interface RecordingDataSource {

    /**
     * Returns an [Observable] of recording updates.
     *
     * @return Observable of the updates.
     */
    fun observeRecordings(): Observable<DalnoVikUpdate>

    /**
     * Refreshes the recordings.
     */
    fun refresh()

    /**
     * Returns a [Single] of the [Recording] for the given program.
     *
     * @param programId Program ID.
     *
     * @return Recording single.
     */
    fun getRecording(programId: String): Single<Recording>

    /**
     * @return the series ID associated with series episode recordings or else null.
     */
    fun getSeriesId(): String?

    /**
     * Deletes all Recordings associated with the series ID.
     */
    fun deleteRecordings(): Completable

    /**
     * Cleanup internals or resources
     */
    fun stop()

}

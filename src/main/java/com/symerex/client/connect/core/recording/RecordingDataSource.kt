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
     * Returns an [Observable] of series recording updates.
     */
    fun observeRecordings(): Observable<DalnoVikUpdate>

    /**
     * @return the load state: "not_started", "in_progress", "completed" or "error".
     */
    fun getStatus(): String

    /**
     * Returns a [Single] of the [Recording] for the given program, null when it has none.
     */
    fun fetchRecordingByProgramId(programId: String): Single<Recording?>

    /**
     * Loads all recordings and series recordings into storage.
     */
    fun loadAllRecordings(): Completable

    /** Holds back a load in progress (the app went to the background). */
    fun pause() {}

    /** Lets a held-back load go on. */
    fun resume() {}
}

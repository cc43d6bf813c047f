/*
 * Contract for recording data: loadRecordings emits individual and series recordings together,
 * while getRecordingState returns a Single with an unchecked element type that callers cast.
 */
package com.symerex.client.connect.core.recording

import rx.Completable
import rx.Observable
import rx.Single

/**
 * Loads the profile's recordings and the recording state of a program.
 */
interface RecordingLoader {
    fun getRecordingState(programId: String): Single<*>

    fun loadRecordings(): Observable<RecordingsResult>

    /** The loader's state, for logs. */
    fun getLoadState(): String

    fun refresh(): Completable

    fun clearCache()
}

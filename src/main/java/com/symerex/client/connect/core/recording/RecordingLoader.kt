package com.symerex.client.connect.core.recording

import rx.Observable
import rx.Single

/**
 * Loads the profile's recordings and the recording state of a program.
 */
interface RecordingLoader {
    fun getRecordingState(programId: String): Single<*>

    fun loadRecordings(): Observable<RecordingsResult>
}

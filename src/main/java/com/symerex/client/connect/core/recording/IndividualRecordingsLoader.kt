package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import rx.Single

/**
 * Fetches the given recordings together with their program data as a Single.
 */
internal object IndividualRecordingsLoader : (List<Recording>) -> Single<List<Recording>> {
    override fun invoke(recordings: List<Recording>): Single<List<Recording>> {
        return RecordingManager.fetchIndividualRecordingsWithPrograms(recordings)
                .toList().toSingle()

    }
}

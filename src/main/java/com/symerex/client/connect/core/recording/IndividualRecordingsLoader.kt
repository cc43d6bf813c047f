/*
 * Fetches individual recordings with their programs through RecordingManager and collects the
 * emitted ContentData into one list, which a Single delivers when the stream completes; an empty
 * stream gives an empty list.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import rx.Single

internal object IndividualRecordingsLoader : (List<Recording>) -> Single<List<ContentData>> {
    override fun invoke(recordings: List<Recording>): Single<List<ContentData>> {
        return RecordingManager.fetchIndividualRecordingsWithPrograms(recordings)
                .toList().toSingle()

    }
}

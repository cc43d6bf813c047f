package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import rx.Observable

/**
 * Gets the recorded program details for the program ids of the given list of recordings and
 * combines each recording with its program into a [ContentData].
 */
object FetchIndividualRecordingsWithProgramsMapper : (List<Recording>) -> Observable<ContentData> {
    override fun invoke(listOfRecording: List<Recording>): Observable<ContentData> {
        // Program ids are sent as one CSV request, duplicates included.
        val programIds = ArrayList<String>(listOfRecording.size)
        listOfRecording.mapTo(programIds, Recording::program_id)

        // Errors from the lookup become an empty response, so this stream emits the recordings
        // rather than failing.
        return RecordingManager.api.service.getRecordedProgramDetails(StringUtils.toCsv(programIds))
                .onErrorReturn(FetchIndividualRecordingsErrorMapper::invoke)
                .flatMap(FetchIndividualRecordingsProgramsMapper(listOfRecording)::invoke)
    }
}

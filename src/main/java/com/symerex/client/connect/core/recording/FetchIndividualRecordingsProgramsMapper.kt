/*
 * Pairs each recording held by the mapper with its program from a program-details response and
 * emits the combined ContentData items in recording order.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.Recording
import rx.Observable

class FetchIndividualRecordingsProgramsMapper(private val listOfRecording: List<Recording>) : (ProgramResponse) -> Observable<ContentData> {

    override fun invoke(response: ProgramResponse): Observable<ContentData> {

        // Keyed by program id; if the response repeats an id, the later program wins.
        val programMap = HashMap<String, ProgramData>()
        for (serverProgram in response.programs) {
            programMap[serverProgram.id] = serverProgram
        }

        val listOfContentData = ArrayList<ContentData?>(listOfRecording.size)
        listOfRecording.mapTo(listOfContentData) { recording ->
            val program = programMap[recording.program_id]
            ContentDataFactory.fromRecording(recording, program, false)
        }
        return Observable.from(listOfContentData)
    }
}

/*
 * Requests recorded program details for the given program ids, joined by StringUtils.toCsv into
 * one argument, and returns the service call's Observable unchanged.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.util.StringUtils
import rx.Observable

object GetProgramDetailsRecordingsMapper : (List<String>) -> Observable<ProgramResponse> {
    override fun invoke(programIds: List<String>): Observable<ProgramResponse> {
        return RecordingManager.api.service.getRecordedProgramDetails(StringUtils.toCsv(programIds))
    }
}

package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramResponse

object FetchIndividualRecordingsErrorMapper : (Throwable) -> ProgramResponse {
    /**
     * The error is dropped, so a failed program lookup still lets the recordings be shown without
     * program details.
     */
    override fun invoke(throwable: Throwable): ProgramResponse {
        // on error, continue with an empty response
        return ProgramResponse()
    }

}

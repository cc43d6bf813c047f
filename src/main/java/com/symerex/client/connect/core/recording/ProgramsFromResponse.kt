/*
 * Turns a program response into a stream that emits each ProgramData in list order and then
 * completes; an empty list completes at once.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import rx.Observable

internal object ProgramsFromResponse : (ProgramResponse) -> Observable<ProgramData> {
    override fun invoke(response: ProgramResponse): Observable<ProgramData> {
        return Observable.from(response.programs)
    }
}

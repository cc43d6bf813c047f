/*
 * Forwards a series response to RecordingManager with the "create" action and the series name
 * fixed at construction.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.DalnoVikResponse

internal class CreateSeriesResponseHandler(val seriesName: String) : (DalnoVikResponse) -> Unit {
    override fun invoke(response: DalnoVikResponse) {
        RecordingManager.handleDalnoVikResponse(response, "create", seriesName)
    }
}

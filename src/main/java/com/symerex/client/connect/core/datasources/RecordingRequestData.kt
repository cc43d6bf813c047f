/*
 * A paged request carrying a recording type and a genre string, which is empty by default.
 */
package com.symerex.client.connect.core.datasources

import app.request2.PagedRequest

data class RecordingRequestData(
        val type: RecordingRequestType,
        val genres: String = ""
) : PagedRequest()

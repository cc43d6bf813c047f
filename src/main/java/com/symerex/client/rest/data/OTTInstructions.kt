package com.symerex.client.rest.data

/** The OTT deep-link instructions the backend (or the bundled default file) gives. */
data class OTTInstructions(
    var instructions: OTTDeeplinks = OTTDeeplinks()
)

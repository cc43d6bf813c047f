package com.symerex.client.rest.data

/** How to hand an OTT title to its app on the device types listed: the media class and the intent to fire. */
data class OTTDeeplinkInstruction(
    var deviceType: MutableList<String> = mutableListOf(),
    var mediaClass: String? = null,
    var intent: OTTIntent? = null
)

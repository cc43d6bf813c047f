/*
 * Wraps the list of deeplink instructions found under the key playbackInstruction.
 */
package com.symerex.client.rest.data

data class OTTPlaybackInstructions(
    var playbackInstruction: MutableList<OTTDeeplinkInstruction> = mutableListOf()
)

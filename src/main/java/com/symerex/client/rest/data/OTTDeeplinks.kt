package com.symerex.client.rest.data

/** Playback instructions by media key. */
data class OTTDeeplinks(
    var deeplinks: MutableMap<String, OTTPlaybackInstructions> = mutableMapOf()
)

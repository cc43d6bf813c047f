/*
 * One process-wide flag for whether the player is playing. @Volatile makes a write on one thread
 * visible to readers on other threads.
 */
package com.symerex.client.connect.core.lifecycle

/**
 * Whether the app's player is playing, as the playback screens report it.
 */
class PlaybackStatus private constructor() {
    @Volatile
    var playing = false

    companion object {
        private val instance = PlaybackStatus()

        @JvmStatic
        fun getInstance(): PlaybackStatus = instance
    }
}

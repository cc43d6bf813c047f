/*
 * Five states, in declaration order; STOPPED comes first, so its ordinal is 0.
 */
package com.symerex.client.connect.core.media.session

/**
 * Steps of a playback session, from authorization to playing, and stopped.
 */
enum class State {
    STOPPED, AUTHORIZING_PLAYBACK, STARTING_PLAYBACK, RESTARTING_PLAYBACK, PLAYING
}

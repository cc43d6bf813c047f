/*
 * Holds a log tag equal to StandByTimer's simple class name, which StandByTimer logs under.
 */
package com.symerex.client.connect.tv.playback

object PlaybackLogTags {
    val TAG = StandByTimer::class.java.simpleName
}

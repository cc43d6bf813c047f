/*
 * Holds the guide's visible rows and time window; endTime is computed on each read, so a start of
 * 1000 plus 3600 gives 4600.
 */
package com.symerex.client.connect.core.epg

/**
 * The guide rows on screen and the time window they show, in seconds.
 */
class ChannelListState(
    @JvmField val channelIds: List<String>,
    @JvmField val startTime: Long,
    @JvmField val windowDuration: Long
) {
    val endTime: Long
        get() = startTime + windowDuration
}

package app.imageload

import mediasession.PlaybackSession
import com.arvigwifi.tv.platform.R
import app.playback.MediaUtils
import app.flags.FeatureFlags2.requireIntResource
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.epg.EpgChannel

/**
 * Tracks the channel and start time of a timeshift session.
 */
class TimeshiftTracker(val session: PlaybackSession) {
    var channel: EpgChannel? = null
    var startTime: Long = -1

    /**
     * @param epgChannel
     *      to use for timeshift buffer
     * @return the timeshift start time for the channel
     */
    fun getTimeshiftStart(epgChannel: EpgChannel?): Long {
        // The start time is the live edge minus the timeshift dvr buffer length.
        val liveEdge = MediaUtils.getLiveStartPosition(session)
        // Return value unused; the call only requires the resource to exist.
        requireIntResource(R.string.pref_config_timeshift_duration)
        val timeshiftDuration = if (epgChannel != null && (epgChannel.channelData.timeshift_duration
                        ?.toLong() ?: 0L) > 0)
            // A positive per-channel duration wins; zero or less falls back to the client config
            // value.
            epgChannel.channelData.timeshift_duration!!.toLong()
        else
            CoreServices.getClientConfig().getLong("timeshift_buffer_duration_secs")
        // A live edge of 5000 s with a 3600 s buffer gives a start of 1400 s.
        return liveEdge - timeshiftDuration
    }
}

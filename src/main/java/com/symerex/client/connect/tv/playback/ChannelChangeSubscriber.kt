/*
 * Ends a pending channel tune once the EpgChannel stream settles or fails. Both paths log, drop
 * this subscription and pass the helper to ChannelChangeHelper.finishTuning, so tuning finishes
 * after whichever outcome comes first.
 */
package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.rx.LoggingSubscriber

class ChannelChangeSubscriber(val helper: ChannelChangeHelper): LoggingSubscriber<EpgChannel>() {

    override fun onError(e: Throwable) {
        EventLogger.getInstance().logError("ChannelChangeHelper", "tuneToCurrentChannel: error waiting for next channel: $e")
        // Unsubscribing before finishTuning stops any later emission from finishing the same tune
        // again.
        unsubscribe()
        ChannelChangeHelper.finishTuning(helper)
    }

    override fun onNext(channel: EpgChannel) {
        EventLogger.getInstance().logVerbose("ChannelChangeHelper", "tuneToCurrentChannel: settled on channel id ${channel.channelId}")
        unsubscribe()
        ChannelChangeHelper.finishTuning(helper)
    }
}

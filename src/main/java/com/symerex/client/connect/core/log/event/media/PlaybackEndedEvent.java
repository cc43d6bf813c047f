/*
 * Builds the playback-ended event from buffering, user, content, media and stats-with-error
 * sections plus trick play data, and logs it at debug level. It then registers a supplier for a
 * reta payload without user or media info. Last, it clears the shared trick play array.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

/** {@link PlaybackEndedEvent} is the event for the end of a playback.
 */
public class PlaybackEndedEvent extends RetaEvent{
    public PlaybackEndedEvent() {
        super("Playback Ended");

        setPayload(new EventPayload.Builder("Playback Ended")
                .playbackBufferingInfo()
                .userInfo()
                .contentInfo()
                .mediaInfo()
                .mediaStatsWithErrorInfo()
                .buildAsDirectRequest()
                .addTrickPlayInfo("Playback Ended"));

        // Logs the finished payload under the playback_ended key; getPayload is already set
        // because setPayload ran in the step before.
        EventLogger.getInstance().logDebug("playback_ended", this.getPayload().toString());

        // The supplier defers building, so no part of the reta payload is computed at
        // construction.
        setRetaPayload(() -> buildRetaPayload());

        // Clears the trick play data collected for this playback
        EventLogger.getInstance().trickPlayInfo.resetTrickPlayInfoArray();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.PLAYBACK_ENDED)
                .playbackBufferingInfo()
                .contentInfo()
                .mediaStatsWithErrorInfo()
                .trickPlayInfo()
                .buildRetaPayload();
    }
}

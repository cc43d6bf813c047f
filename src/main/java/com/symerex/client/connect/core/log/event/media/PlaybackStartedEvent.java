/*
 * Builds the playback-started event from content, media, media-stats and user sections and logs it
 * at debug level under playback_started. It then registers a supplier that later builds a reta
 * payload holding only content and media stats.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

/** {@link PlaybackStartedEvent} is the event for the start of a playback.
 */
public class PlaybackStartedEvent extends RetaEvent{
    public PlaybackStartedEvent() {
        super("Playback Started");

        setPayload(new EventPayload.Builder("Playback Started")
            .contentInfo()
            .mediaInfo()
            .mediaStats()
            .userInfo()
            .build());

        EventLogger.getInstance().logDebug("playback_started", this.getPayload().toString());

        // Deferred by a supplier, so content and stats are gathered for the reta payload only when
        // it runs, not at construction.
        setRetaPayload(() -> buildRetaPayload());
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.PLAYBACK_STARTED)
                .contentInfo()
                .mediaStats()
                .buildRetaPayload();
    }
}

/*
 * Sets up two payloads at construction: the full one carries buffering, user, content and media
 * sections, and the Reta one is handed over as a builder lambda.
 */
package com.symerex.client.connect.core.log.event.media

import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * The end of a program during live playback.
 */
class ProgramEndedEvent : RetaEvent("Program Ended") {
    init {
        payload =
            EventPayload.Builder("Program Ended")
                .programBufferingInfo()
                .userInfo()
                .contentInfo()
                .mediaInfo()
                .build()

        // The Reta variant keeps the buffering and content sections but drops user and media info.
        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.PROGRAM_ENDED)
                .programBufferingInfo()
                .contentInfo()
                .buildRetaPayload()
        }
    }
}

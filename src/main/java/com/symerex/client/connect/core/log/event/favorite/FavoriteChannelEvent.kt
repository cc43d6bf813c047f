/*
 * Builds a favorite-channel log event twice over: a general payload with user and device info, and
 * a leaner one keyed by an enum constant carrying only the channel id and status.
 */
package com.symerex.client.connect.core.log.event.favorite

import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

class FavoriteChannelEvent(channelId: String, isFavorite: Boolean) : RetaEvent("Favorite Channel") {
    init {
        payload =
            EventPayload.Builder("Favorite Channel")
                .userInfo()
                .deviceInfo()
                .put("channel_id", channelId)
                .put("favorite_status", isFavorite.toString())
                .build()

        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.FAVORITE_CHANNEL)
                .put("channel_id", channelId)
                .put("favorite_status", isFavorite.toString())
                .buildRetaPayload()
        }
    }
}

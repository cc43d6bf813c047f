/*
 * Records turning favorite mode on or off as a log event, with a general payload that adds user
 * info and a second payload, supplied through a lambda, holding only the mode flag.
 */
package com.symerex.client.connect.core.log.event.favorite

import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

class FavoriteModeEvent(isEnable: Boolean) : RetaEvent("Favorite Mode") {
    init {
        payload =
            EventPayload.Builder("Favorite Mode")
                .userInfo()
                .put("favorite_mode", isEnable.toString())
                .build()

        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.FAVORITE_MODE)
                .put("favorite_mode", isEnable.toString())
                .buildRetaPayload()
        }
    }
}

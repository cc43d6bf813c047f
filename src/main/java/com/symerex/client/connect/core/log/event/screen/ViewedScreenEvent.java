/*
 * Builds the "Viewed Screen" event. The constructor first records the page name in the EventLogger
 * singleton's screen view info, then attaches a payload with user, content and referrer sections.
 * createRetaPayload builds a separate JSON object keyed by the enum value, with filters and a
 * screen instance id in place of user info.
 */
package com.symerex.client.connect.core.log.event.screen;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaErrorPayload;

public class ViewedScreenEvent extends RetaEvent {
    public ViewedScreenEvent(String pageName) {
        super("Viewed Screen");
        EventLogger.getInstance().screenViewInfo.updateScreenName(pageName);
        setPayload(new EventPayload.Builder("Viewed Screen")
                .userInfo()
                .contentInfo()
                .referrerInfo()
                .build());
        setRetaPayload(new RetaErrorPayload(4));
    }

    /**
     * Static, so it reads no state of an event instance.
     */
    public static JsonObject createRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.VIEWED_SCREEN)
                .contentInfo()
                .referrerInfo()
                .filters()
                .screenInstanceId()
                .buildRetaPayload();
    }
}

/*
 * Records a "Searched for Content" event. The constructor stores the search value in the
 * EventLogger singleton's searchInfo, builds a payload of userInfo() and searchInfo(), and
 * attaches RetaPayloadSetC(2). createRetaPayload() builds a SEARCHED_FOR_CONTENT JsonObject from
 * searchInfo() without creating an event.
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaPayloadSetC;

public class SearchEvent extends RetaEvent {
    public SearchEvent(String searchValue) {
        super("Searched for Content");

        // Stored as given, null included; the value persists on the singleton after this event
        // until another search overwrites it.
        EventLogger.getInstance().searchInfo.SearchValue = searchValue;

        setPayload(
                new EventPayload.Builder("Searched for Content")
                        .userInfo()
                        .searchInfo()
                        .build()
        );

        setRetaPayload(new RetaPayloadSetC(2));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.SEARCHED_FOR_CONTENT).searchInfo().buildRetaPayload();
    }
}

/*
 * Records a "Selected Search Result" event with a payload of userInfo() and contentInfo() and an
 * attached RetaErrorPayload(2). The static createRetaPayload() builds a SELECTED_SEARCH_RESULT
 * JsonObject with contentInfo() only, so it needs no instance and omits userInfo().
 */
package com.symerex.client.connect.core.log.event.browse;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import kotlinx.serialization.json.JsonObject;

import com.symerex.client.connect.core.log.event.RetaErrorPayload;

public class SearchResultSelectedEvent extends RetaEvent {
    public SearchResultSelectedEvent() {
        super("Selected Search Result");

        setPayload(
                new EventPayload.Builder("Selected Search Result")
                        .userInfo()
                        .contentInfo()
                        .build()
        );

        setRetaPayload(new RetaErrorPayload(2));
    }

    public static JsonObject createRetaPayload() {
        return buildRetaPayload();
    }

    private static JsonObject buildRetaPayload() {
        return new EventPayload.Builder(RetaEventEnum.SELECTED_SEARCH_RESULT).contentInfo().buildRetaPayload();
    }
}

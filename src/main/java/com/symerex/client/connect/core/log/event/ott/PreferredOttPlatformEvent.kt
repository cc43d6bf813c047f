/*
 * Logs which OTT providers the user picked, given as two ready-made strings for internal and
 * external providers. Both payloads carry app launch info and the two lists, and only the general
 * one also adds user info.
 */
package com.symerex.client.connect.core.log.event.ott

import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * The lists are passed through unchanged, so any joining or formatting is up to the caller.
 */
class PreferredOttPlatformEvent(selectedProviderList: String, selectedExternalProviderList: String) : RetaEvent("Selected Ott Platform") {
    init {
        payload =
            EventPayload.Builder("Selected Ott Platform")
                .userInfo()
                .appLaunchInfo()
                .put("selected_provider_list", selectedProviderList)
                .put("selected_external_provider_list", selectedExternalProviderList)
                .build()


        setRetaPayload {
            EventPayload.Builder(RetaEventEnum.SELECTED_OTT_PLATFORM)
                .appLaunchInfo()
                .put("selected_provider_list", selectedProviderList)
                .put("selected_external_provider_list", selectedExternalProviderList)
                .buildRetaPayload()
        }
    }
}

/*
 * Bundles the context fields shared across events under snake_case serialized names, all starting
 * as "NA" except region. Equality and hashCode both use all six fields, so equal instances always
 * hash alike.
 */
package com.symerex.client.connect.core.log.event.payload

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.CachedJsonObject
import java.util.Objects

class CommonEventInfo : CachedJsonObject() {

    @SerializedName("region")
    var region = "region"

    @SerializedName("platform_version")
    var platformVersion: String = "NA"

    @SerializedName("device_platform")
    var devicePlatform: String = "NA"//Device Info

    @SerializedName("session_id")
    var sessionId: String = "NA"

    @SerializedName("in_home")
    var inHome: String = "NA"

    @SerializedName("ip_address")
    var ipAddress: String = "NA"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check rules out subclasses, which keeps equality symmetric.
        if (other == null || CommonEventInfo::class.java != other.javaClass) return false
        val that = other as CommonEventInfo

        return region == that.region
                && sessionId == that.sessionId
                && inHome == that.inHome
                && platformVersion == that.platformVersion
                && devicePlatform == that.devicePlatform
                && ipAddress == that.ipAddress
    }

    override fun hashCode() = Objects.hash(region, platformVersion, devicePlatform, sessionId, inHome, ipAddress)

}

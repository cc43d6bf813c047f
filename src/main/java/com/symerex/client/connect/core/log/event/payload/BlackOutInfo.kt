/*
 * Holds blackout details for serialization under the static_blackout and blackout_type keys,
 * defaulting to false and "NA", with value-based equality over both fields.
 */
package com.symerex.client.connect.core.log.event.payload

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.CachedJsonObject
import java.util.Objects

class BlackOutInfo : CachedJsonObject() {
    @SerializedName("static_blackout")
    var isStaticBlackOut: Boolean = false

    @SerializedName("blackout_type")
    var blackOutType: String = "NA"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact class match, not an instanceof check, so a subclass instance never
        // equals a BlackOutInfo.
        if (other == null || BlackOutInfo::class.java != other.javaClass) return false
        val that = other as BlackOutInfo
        return isStaticBlackOut == that.isStaticBlackOut && blackOutType == that.blackOutType
    }

    override fun hashCode() = Objects.hash(isStaticBlackOut, blackOutType)
}

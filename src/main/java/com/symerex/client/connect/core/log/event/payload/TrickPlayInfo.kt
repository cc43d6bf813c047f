/*
 * Collects trick-play actions into a JSON array, one object per addTrickPlayInfo call, using the
 * same short keys as TrickPlayData's serialized names. Callers can read the array, but it is only
 * replaced through resetTrickPlayInfoArray, which starts a fresh empty list.
 */
package com.symerex.client.connect.core.log.event.payload

import com.symerex.client.connect.core.log.CachedJsonObject
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject

class TrickPlayInfo : CachedJsonObject() {
    var trickPlayInfoArray: JSONArray = JSONArray()
        private set


    fun addTrickPlayInfo(trickPlayData: TrickPlayData) {
        val jsonTrickPlayData = JSONObject()

        // putOpt skips null values, but these fields are non-null strings, so all five keys are
        // written, and empty ones are written as "".
        jsonTrickPlayData.putOpt("ta", trickPlayData.trickPlayAction)
        jsonTrickPlayData.putOpt("toe", trickPlayData.timeOfEvent)
        jsonTrickPlayData.putOpt("s_pos", trickPlayData.actionStartPlaybackPos)
        jsonTrickPlayData.putOpt("e_pos", trickPlayData.actionEndPlaybackPos)
        jsonTrickPlayData.putOpt("d", trickPlayData.pauseDuration)

        trickPlayInfoArray.put(jsonTrickPlayData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || TrickPlayInfo::class.java != other.javaClass) return false
        val that = other as TrickPlayInfo

        return java.util.Objects.equals(trickPlayInfoArray, that.trickPlayInfoArray)
    }

    override fun hashCode() = Objects.hash(trickPlayInfoArray)

    fun resetTrickPlayInfoArray() {
        trickPlayInfoArray = JSONArray()
    }
}

/*
 * Value type pairing an audio track's language with its track type. Two instances are equal only
 * when both fields match, and Gson maps the JSON key "type" onto the type field.
 */
package media.tracks

import com.google.gson.annotations.SerializedName
import com.symerex.client.mediaengine.MobiAudioTrackType

/**
 * An audio track's language and track type.
 */
class AudioCapabilities(val language: String?, @SerializedName("type") private val type: MobiAudioTrackType) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AudioCapabilities) return false

        if (language != other.language) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // A null language hashes to 0, so the result is then just the type's hash.
        var result = language?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "MobiAudioTrack(language=$language, type=$type)"
    }

    fun getType() : MobiAudioTrackType {
        return type
    }
}

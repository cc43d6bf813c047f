/*
 * Value type for a text track's language and type string. Equality and hashing both use the two
 * fields, so equal tracks always share a hash.
 */
package media.tracks

class MobiTextTrack(val language: String?, private val type: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MobiTextTrack) return false

        if (language != other.language) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        // A null language contributes 0 before the multiply by 31.
        var result = language?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        return result
    }

    fun getType(): String {
        return type
    }

    override fun toString(): String {
        return "MobiTextTrack(language=$language, type=$type)"
    }
}

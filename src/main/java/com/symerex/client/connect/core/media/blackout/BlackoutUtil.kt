/*
 * Turns a policy's action text into a Blackout in two steps: it classifies the prefix, then strips
 * the scheme where a value is kept.
 */
package com.symerex.client.connect.core.media.blackout

/**
 * Reads the kind of a blackout from its policy's action content: "media://<id>" switches to other
 * media, "image://<url>" or an http(s) URL shows an image, "text://..." a text; no content means
 * no blackout.
 */
object BlackoutUtil {

    @JvmStatic
    fun getBlackoutTypeFromActionUri(uri: String?): Blackout.Type = when {
        // Order matters. Blank text is checked first, so "   " is NONE, and any text no prefix
        // matches falls through to TEXT. This function never returns ERROR.
        uri.isNullOrBlank() -> Blackout.Type.NONE
        uri.startsWith("media://") -> Blackout.Type.MEDIA
        uri.startsWith("image://") || uri.startsWith("http://") || uri.startsWith("https://") -> Blackout.Type.IMAGE
        else -> Blackout.Type.TEXT
    }

    /** The blackout a policy's action content describes. */
    @JvmStatic
    fun fromActionUri(uri: String?): Blackout {
        val type = getBlackoutTypeFromActionUri(uri)
        val value = when (type) {
            Blackout.Type.MEDIA -> uri!!.removePrefix("media://")
            Blackout.Type.IMAGE -> uri!!.removePrefix("image://")
            else -> ""
        }
        return Blackout(type, value)
    }
}

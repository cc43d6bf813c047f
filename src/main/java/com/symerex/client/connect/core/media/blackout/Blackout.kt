/*
 * A data class, so equality compares both type and value. Each accessor returns value only when
 * the type matches and an empty string otherwise, so callers need not check type first.
 */
package com.symerex.client.connect.core.media.blackout

/**
 * What a blackout policy does to the channel now: nothing, switch to other media, or cover the
 * picture with an image or a text. value is the media id or image URL the policy names.
 */
data class Blackout(val type: Type, val value: String = "") {

    enum class Type {
        NONE, MEDIA, IMAGE, TEXT, ERROR
    }

    fun getMedia(): String = if (type == Type.MEDIA) value else ""

    fun getImageUrl(): String = if (type == Type.IMAGE) value else ""
}

/*
 * Gson model holding one seek thumbnail quality string per content type; any key missing from the
 * JSON keeps DEFAULT_SEEK_THUMBNAIL_QUALITY.
 */
package com.symerex.client.connect.core.media.data

import com.google.gson.annotations.SerializedName

/**
 * Seek thumbnail quality config per content type
 */
class SeekThumbnailQualityConfiguration {
    @SerializedName("vod")
    var vod: String = DEFAULT_SEEK_THUMBNAIL_QUALITY
    @SerializedName("recording")
    var recording: String = DEFAULT_SEEK_THUMBNAIL_QUALITY
    @SerializedName("live")
    var live: String = DEFAULT_SEEK_THUMBNAIL_QUALITY
}

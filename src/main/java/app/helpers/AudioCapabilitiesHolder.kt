package app.helpers

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.rest.data.ImageData

/**
 * Holds the audio track the user prefers and the device's audio capabilities, and picks the
 * images content is shown with.
 */
open class AudioCapabilitiesHolder {

    companion object {
        /** The audio track the user last chose; new players start with it. */
        @JvmField
        var current: media.tracks.AudioCapabilities? = null

        /** The device's audio capabilities, when known. */
        @JvmField
        var capabilities: audio.AudioCapabilities? = null

        @JvmStatic
        fun getPosterImage(content: ContentData?): ImageData? = ImageUtils.getImageData(content, "poster")

        @JvmStatic
        fun getImageData(content: ContentData?): ImageData? = ImageUtils.getImageData(content, "thumbnail")

        @JvmStatic
        fun getTileImage(content: ContentData?): ImageData? = getImageData(content)

        @JvmStatic
        fun getCardImage(content: ContentData?): ImageData? = getImageData(content)
    }
}

/*
 * Builds the playback URI string by passing media type, content id, start position and catch-up
 * flag unchanged to AppConfig.buildPlaybackUrl.
 */
package navigation

import app.config.AppConfig
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE

/** Playback URIs the media session parses back (SessionParams.fromUri). */
object PlaybackUris {
    @JvmStatic
    fun buildPlaybackUri(mediaType: MEDIA_TYPE?, id: String, startPosition: Long, isCatchup: Boolean): String =
        AppConfig.buildPlaybackUrl(mediaType, id, startPosition, isCatchup)
}

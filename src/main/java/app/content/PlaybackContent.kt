package app.content

import com.symerex.client.connect.core.datasources.ContentData
import sections.ContentLoadable

/**
 * Content that can be played back. Extends `ContentLoadable` with details for the content's playback.
 */
interface PlaybackContent : ContentLoadable {
    /**
     * Key to identify this piece of content.
     */
    fun hashKey(): Int

    /**
     * Obtains [ContentData] for this stream.
     */
    val content: ContentData?

    /**
     * If this stream is available for playback.
     */
    val isAvailable: Boolean

    /**
     * Get content data representing alternate content.
     */
    val alternateContent: ContentData?
}

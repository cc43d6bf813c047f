package db

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Receives a content item chosen by the user from a list row.
 */
interface ContentConsumer {
    /**
     * Receives a content item.
     *
     * @param content The content item
     */
    fun accept(content: ContentData)
}

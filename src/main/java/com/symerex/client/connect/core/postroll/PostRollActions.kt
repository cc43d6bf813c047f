/*
 * Callbacks the post-roll screen uses to move on to other content.
 */
package com.symerex.client.connect.core.postroll

import com.symerex.client.connect.core.datasources.ContentData

interface PostRollActions {
    fun onViewAllEpisodes(content: ContentData)
    fun onPlayNext(content: ContentData)
}

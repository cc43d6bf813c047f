package com.symerex.client.connect.core.postroll

import com.symerex.client.connect.core.datasources.ContentData

class PostrollAd(
    val currentEpisode: ContentData,
    val nextEpisode: ContentData?,
    val previousEpisode: ContentData?
) {
    fun hasNextEpisode() = nextEpisode != null
    /**
     * Read on each bind, so a rebind keeps these views hidden.
     */
    var countdownHidden = false
    var deleteHidden = false
    /** Set once the post-roll fragment has bound its view. */
    var isViewCreated = false
}

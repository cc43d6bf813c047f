/*
 * Builds the post-roll model by loading the next episode and pairing it with the current content.
 * The third PostrollAd argument is always null here.
 */
package com.symerex.client.connect.core.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.postroll.PostrollAd
import rx.Single

/**
 * What the post-roll screen shows after an episode ends: the episode and the one that follows.
 */
class PostRollRepository {

    /**
     * Each call makes a new loader. map transforms only a successful load, and load errors reach
     * the subscriber unchanged.
     */
    fun fetchModel(content: ContentData): Single<PostrollAd> =
        NextEpisodeLoader().loadNextEpisode(content).map { next -> PostrollAd(content, next, null) }

    companion object {
        /** Only a non-live episode gets a post-roll. */
        @JvmStatic
        fun isEligible(content: ContentData): Boolean = NextEpisodeLoader.isValidNonLiveContent(content)
    }
}

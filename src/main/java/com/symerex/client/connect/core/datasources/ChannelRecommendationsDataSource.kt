package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ContentUtils

/**
 * Chooses between [newApi] and [oldApi] depending on
 * [ContentUtils.supportsEnhancedRecommendations].
 */
class ChannelRecommendationsDataSource(newApi: PagedRecommendationsDataSource, oldApi: ContentDataSource<*>) : ConditionalDataSource(newApi, oldApi, ContentUtils.supportsEnhancedRecommendations())

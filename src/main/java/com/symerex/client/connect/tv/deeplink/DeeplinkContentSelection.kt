package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.deeplink.DeeplinkPlayableContentProvider
import com.symerex.client.connect.core.ondemand.SearchRequest

/** The watch command's pick of what to play among the search results (the provider's pickPlayableContent). */
internal fun DeeplinkPlayableContentProvider.selectContent(result: List<ContentData>, searchRequest: SearchRequest): ContentData? =
    pickPlayableContent(result, searchRequest)

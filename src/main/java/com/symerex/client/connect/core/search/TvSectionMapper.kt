/*
 * Wraps a ContentData list in a SearchSection fixed to TV, using an unchecked cast like
 * SectionMapper.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.search.SearchModel.SearchSection
import com.symerex.client.connect.core.search.SearchModel.SearchType
import lambdas.Action

internal object TvSectionMapper : Action {
    override fun invoke(arg: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        return SearchSection(SearchType.TV, arg as List<ContentData>)
    }
}

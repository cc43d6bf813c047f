/*
 * Wraps a list of ContentData in a SearchSection tagged with the search type given at
 * construction, which may be null. A non-List argument throws ClassCastException, but element
 * types are not checked.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.search.SearchModel.SearchSection
import com.symerex.client.connect.core.search.SearchModel.SearchType
import lambdas.Action

internal class SectionMapper(
    private val searchType: SearchType?
) : Action {
    override fun invoke(arg: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        return SearchSection(searchType, arg as List<ContentData>)
    }
}

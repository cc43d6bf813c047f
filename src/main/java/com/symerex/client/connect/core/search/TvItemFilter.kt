/*
 * Predicate that casts its argument to ContentData and returns the model's matchesTvItem result
 * for TvResponseMapper's filter.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.datasources.ContentData
import lambdas.Action

internal class TvItemFilter(
    private val model: SearchModel
) : Action {
    override fun invoke(arg: Any?): Any {
        arg as ContentData
        return model.matchesTvItem(arg)
    }
}

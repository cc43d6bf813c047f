/*
 * Narrows a SearchSection's items in place to those starting strictly inside the next week, then
 * returns that same section object.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.search.SearchModel.SearchSection
import com.symerex.client.util.TimeUtils
import lambdas.Action

internal class UpcomingFilter(
        private val model: SearchModel
) : Action {

    override fun invoke(arg: Any?): SearchSection {
        arg as SearchSection

        // keeps items that start within the next week (604800 seconds)
        arg.items = arg.items
                .filter {
                    val data = it as ContentData
                    // The clock is read again for every item, so the window can shift slightly
                    // while a long list is filtered.
                    val now = TimeUtils.getCurrentTimeSeconds()
                    // A shared-ref search hit passes if any hinted asset starts in the window;
                    // other items use their program's start time. For example, with now at 1000, a
                    // start of 605800 is dropped because the upper bound is strict, and a start
                    // equal to now is also dropped.
                    if (data.type == ContentData.Type.SHARED_REF_SEARCH_HIT) {
                        data.getHintedAssets().any { ref ->
                            now < ref.start_time && ref.start_time < now + 604800
                        }
                    } else {
                        val startTime = data.program.start_time
                        now < startTime && startTime < now + 604800
                    }
                }

        return arg
    }
}

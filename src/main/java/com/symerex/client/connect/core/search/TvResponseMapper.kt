/*
 * Turns a SearchResult into an Observable of one item list. Empty items give an empty list, users
 * allowed VOD get every item, and all other users get only items accepted by matchesTvItem.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.StringUtils
import lambdas.Action
import app.playback.PlaybackAccess
import rx.Observable
import app.request2.SearchResult

internal class TvResponseMapper(private val model: SearchModel): Action {
    override fun invoke(arg: Any?): Any {
        arg as SearchResult

        return when {
            StringUtils.isEmpty(arg.items) -> Observable.just(emptyList<ContentData>())
            PlaybackAccess.isVodAllowedForUser() -> Observable.just(arg.items)
            else -> {
                // Items are streamed one by one, kept when the Boolean verdict is true, and
                // gathered back into a single list emission.
                Observable.from(arg.items)
                    .filter(SwitchMapFunc4(TvItemFilter(model), 0) as rx.functions.Func1<ContentData, Boolean>)
                    .toList()
            }
        }
    }
}

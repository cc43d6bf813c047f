/*
 * Fetches one carousel in a single request and emits its items one by one as ContentData, in the
 * order the response lists them.
 */
package com.symerex.client.connect.core.datasources

import app.di.ProfileSearchHelper
import rx.Observable

/**
 * The items of a personalized (PCD) carousel: [SearchQuery.query] names the carousel, and its
 * params go with the request.
 */
class CarouselDataSource : ContentDataSource<SearchQuery>(Type.CAROUSEL, SearchQuery::class.java) {

    override fun fetch(requestData: SearchQuery): Observable<ContentData> {
        // Set to false on every fetch, in line with supportsPaging returning false.
        hasMore = false
        // A missing "max_entities" param passes null as the limit.
        return ProfileSearchHelper().fetchCarousel(requestData.params["max_entities"], requestData.query, requestData.params)
            .toObservable()
            .flatMapIterable { CarouselContentListFunction(it) }
            .concatMap { CarouselContentToContentData(it) }
    }

    override fun supportsPaging(): Boolean = false
}

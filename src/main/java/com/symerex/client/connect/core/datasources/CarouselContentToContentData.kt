/*
 * Turns one carousel Content into a stream holding one item when ContentDataFactory.fromContent(c,
 * true) gives a value, otherwise an empty stream, so unconvertible entries drop out.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Content
import rx.Observable

internal object CarouselContentToContentData : (Content) -> Observable<ContentData> {
    override fun invoke(c: Content): Observable<ContentData> {
        val contentData = ContentDataFactory.fromContent(c, true)
        return if (contentData != null) Observable.just(contentData) else Observable.empty()
    }
}

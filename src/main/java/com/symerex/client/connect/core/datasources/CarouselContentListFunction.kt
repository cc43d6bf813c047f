/*
 * Turns a Carousel into its contentList, returned as is, for use where a Carousel-to-Iterable
 * function is expected.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Carousel
import com.symerex.client.rest.data.Content

internal object CarouselContentListFunction : (Carousel) -> Iterable<Content> {
    override fun invoke(carousel: Carousel): Iterable<Content> {
        return carousel.contentList
    }
}

/*
 * On every emission, reloads each tracked carousel at its stored row index through the shared
 * CarouselRefresher, passing the loader along; unlike the recents consumer, nothing about the
 * value gates the refresh.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.BiConsumer

class CarouselRecordingsConsumer<T : Any>(val carouselRowIndices: HashMap<PcdCarouselData, Int>,
                                    val refresher: CarouselRefresher,
                                    val loader: BiConsumer<PcdCarouselData, Int>) : Consumer<T> {
    override fun accept(t: T) {
        // The cast throws ClassCastException for anything but ContentData; the result is otherwise
        // unused.
        val contentData: ContentData = t as ContentData
        EventLogger.getInstance().logInfo("PCDCarouselRefresher", "Recordings have updated. Refresh UI...")
        for ((carousel, rowIndex) in carouselRowIndices) {
            EventLogger.getInstance().logInfo("PCDCarouselRefresher", "Refreshing Carousel: " + carousel.title)
            refresher.refreshCarousel(carousel, rowIndex, loader)
        }
    }
}

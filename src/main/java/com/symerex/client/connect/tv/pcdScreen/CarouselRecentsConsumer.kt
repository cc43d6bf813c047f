/*
 * When the emitted value is true, reloads every tracked carousel at its stored row index through
 * the shared CarouselRefresher, passing the same loader along.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.BiConsumer

class CarouselRecentsConsumer<T : Any>(val carouselRowIndices: HashMap<PcdCarouselData, Int>,
                                 val refresher: CarouselRefresher,
                                 val loader: BiConsumer<PcdCarouselData, Int>) : Consumer<T> {
    override fun accept(t: T) {
        // The cast assumes a Boolean, and any other type throws ClassCastException; false does
        // nothing.
        if (t as Boolean) {
            EventLogger.getInstance().logInfo("PCDCarouselRefresher", "Recents have changed. Update!")
            for ((carousel, rowIndex) in carouselRowIndices) {
                EventLogger.getInstance().logInfo("PCDCarouselRefresher", "Refreshing Carousel : {}", carousel.title)
                refresher.refreshCarousel(carousel, rowIndex, loader)
            }
        }
    }
}

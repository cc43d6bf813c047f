/*
 * Logs a carousel load failure with the carousel's title; the value is cast to Throwable, so any
 * other type throws ClassCastException.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import io.reactivex.rxjava3.functions.Consumer

class CarouselLoadErrorConsumer<T : Any>(val carousel: PcdCarouselData) : Consumer<T> {
    override fun accept(t: T) {
        EventLogger.getInstance().logError("PCDCarouselRefresher", "Error while loading data for Carousel:- {}, error:- {}", carousel.title, (t as Throwable).localizedMessage)
    }
}

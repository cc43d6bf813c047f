/*
 * Receives a loaded list for one carousel and stores it on that carousel's data as content items.
 * It then reports the carousel and its position to the callback and logs how many items arrived.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer

internal class CarouselDataConsumer<T>(
    private val index: Int,
    private val carouselData: PcdCarouselData,
    private val callback: BiConsumer<PcdCarouselData, Int>
) : Consumer<List<T>> {

    override fun accept(dataList: List<T>) {
        val contentDataList = dataList as List<ContentData>
        // The list is stored before the callback, so the receiver already sees the new items on
        // carouselData.
        carouselData.contentDataList = contentDataList

        // Notify that carousel data is ready
        callback.accept(carouselData, index)
        EventLogger.getInstance().logInfo(
            "PCDCarouselRefresher",
            "Loaded data count {}",
            contentDataList.size
        )
    }
}

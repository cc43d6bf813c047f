/*
 * Reloads one carousel by resolving a data source from the carousel's path and the stored options.
 * It loads content on a background scheduler, collects it into a list on the main thread and
 * applies FirstNItemsMapper. On success it passes the row index and callback to
 * CarouselDataConsumer, and on failure it goes to CarouselLoadErrorConsumer. Each call builds a
 * fresh resolver and subscription, and nothing is kept between calls.
 */
package com.symerex.client.connect.tv.pcdScreen

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.pcd.PCDCarouselData as PcdCarouselData
import com.symerex.client.connect.core.pcd.PcdDataSourceResolver
import app.di.DependencyComponent
import io.reactivex.rxjava3.functions.BiConsumer
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import schedulers.Schedulers2

class CarouselRefresher(options: LinkedHashMap<String, String>) {
    val options: Map<String, String> = options

    fun refreshCarousel(carousel: PcdCarouselData, index: Int,
                        callback: BiConsumer<PcdCarouselData, Int>) {
        // One more than the configured row limit, so a setting of 10 gives maxItems 11.
        val maxItems = ((AppManager.dependencies) as DependencyComponent).clientConfig.getInt("max_items_in_featured_row") + 1

        val dataSourceResolver = PcdDataSourceResolver()
        val contentSourceWrapperMaybe = dataSourceResolver.resolveDataSource(carousel.path, options)
        val source: Observable<ContentData>
        // An unresolvable path becomes an error stream, so the failure reaches
        // CarouselLoadErrorConsumer instead of throwing here.
        source = if (contentSourceWrapperMaybe != null) {
            val contentDataSource = contentSourceWrapperMaybe.value as ContentDataSource<*>
            RxJavaInterop.toV3Observable(contentDataSource.load(contentSourceWrapperMaybe.extra))
        } else {
            Observable.error(Throwable("Data Source could not be created for the carousel " + carousel.title))
        }
        val observeOn = source.subscribeOn(Schedulers2.background).observeOn(AndroidSchedulers.mainThread()).toList()
        val flatMap = SingleFlatMap(observeOn, FirstNItemsMapper<ContentData, List<ContentData>>(maxItems))
        val carouselDataConsumer = CarouselDataConsumer<Any?>(index, carousel, callback as BiConsumer<PcdCarouselData, Int>)
        val carouselLoadErrorConsumer = CarouselLoadErrorConsumer<Any>(carousel)
        flatMap.subscribe(ConsumerSingleObserver(carouselDataConsumer, carouselLoadErrorConsumer))
    }


}

/*
 * Turns each loaded section into at most one carousel row; a null result or any exception while
 * building the row gives an empty stream, so that section is dropped.
 */
package com.symerex.client.connect.core.pcd

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import sections.ContentLoadable

class CarouselDataMapper(private val pcdCarouselRepository: PcdCarouselRepository) : Function<ContentLoadable, Observable<PCDCarouselData>> {
    override fun apply(t: ContentLoadable): Observable<PCDCarouselData> {
        return try {
            Observable.just(PcdCarouselRepository.createSectionData(pcdCarouselRepository, t)!!)
        } catch (ex : Exception) {
            Observable.empty<PCDCarouselData>()
        }
    }
}

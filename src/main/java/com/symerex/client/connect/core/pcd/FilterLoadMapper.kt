/*
 * Maps incoming carousel data to one Observable built from three sources, in this order: dynamic
 * filters loaded on the io scheduler by PcdLoaderAction, the incoming data if its title has text,
 * and the fallback filters. concatEager subscribes to all three at once but emits their items in
 * that order. A failed filter load is logged and becomes empty, so the other sources still emit.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.datasources.PcdLoaderAction
import app.helpers.AudioCapabilitiesHolder
import java.util.Arrays
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

class FilterLoadMapper<T : Any, R : Any>(private val repository: PcdCarouselRepository, private val filterParams : Map<String,String>,
                             private val fallbackFilters : Observable<PCDCarouselData>): Function<T, R> {
    override fun apply(value: T): R {
        // The input must be a PCDCarouselData; any other type throws ClassCastException.
        val carouselData = value as PCDCarouselData
        val dynamicFilterList = Arrays.asList(*arrayOf<Observable<*>>(
            Flowable.create(
                PcdLoaderAction(repository.screenConfig, repository.filterLoader, filterParams),
                BackpressureStrategy.LATEST)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(FilterErrorHandler.instance)
                .map(AudioCapabilitiesHolder.filterListMapper),
            if(carouselData.title.isNotEmpty()) { Observable.just(carouselData)} else { Observable.empty()
            },
            fallbackFilters))
        return  with(dynamicFilterList) {
            Observable.concatEager(this) as R
        }
    }
}
